/*
 * Turnstile block set up as the exit gate by returning false from isEntranceGate; everything else
 * comes from the turnstile base.
 */
package com.example.examplemod;

import com.example.examplemod.block.TurnstileBlock;
import com.mojang.serialization.MapCodec;

/**
 * Fare gate — exit configuration of {@link TurnstileBlock}.
 */
public class GateExitBlock extends TurnstileBlock {
    public static final MapCodec<GateExitBlock> CODEC = simpleCodec(GateExitBlock::new);

    public GateExitBlock(Properties props) { super(props); }

    @Override protected MapCodec<GateExitBlock> codec() { return CODEC; }
    @Override protected boolean isEntranceGate() { return false; }

    /**
     * Same settings as the entrance gate: hardness 2.0, correct tool needed for drops, no
     * occlusion.
     */
    public static Properties defaultProperties() {
        return Properties.of().strength(2.0f).requiresCorrectToolForDrops().noOcclusion();
    }
}
