/*
 * Turnstile block set up as the entrance gate by returning true from isEntranceGate; everything
 * else comes from the turnstile base.
 */
package com.example.examplemod;

import com.example.examplemod.block.TurnstileBlock;
import com.mojang.serialization.MapCodec;

/**
 * Fare gate — entrance configuration of {@link TurnstileBlock}.
 */
public class GateEntranceBlock extends TurnstileBlock {
    public static final MapCodec<GateEntranceBlock> CODEC = simpleCodec(GateEntranceBlock::new);

    public GateEntranceBlock(Properties props) { super(props); }

    @Override protected MapCodec<GateEntranceBlock> codec() { return CODEC; }
    @Override protected boolean isEntranceGate() { return true; }

    /**
     * Hardness 2.0, drops only with the correct tool, and no occlusion so neighbouring faces still
     * render.
     */
    public static Properties defaultProperties() {
        return Properties.of().strength(2.0f).requiresCorrectToolForDrops().noOcclusion();
    }
}
