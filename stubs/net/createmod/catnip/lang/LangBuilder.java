// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: LangBuilder.
package net.createmod.catnip.lang;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class LangBuilder {
    private final String namespace;
    private MutableComponent component;

    public LangBuilder(String namespace) {
        this.namespace = namespace;
    }

    public LangBuilder space() {
        return text(" ");
    }

    public LangBuilder translate(String langKey, Object... args) {
        return add(Lang.translateDirect(namespace, langKey, args));
    }

    public LangBuilder text(String literalText) {
        return add(Component.literal(literalText));
    }

    public LangBuilder number(double d) {
        return text(LangNumberFormat.format(d));
    }

    public LangBuilder add(LangBuilder otherBuilder) {
        return add(otherBuilder.component());
    }

    public LangBuilder add(MutableComponent customComponent) {
        component = component == null ? customComponent : component.append(customComponent);
        return this;
    }

    public LangBuilder style(ChatFormatting format) {
        if (component == null) throw new IllegalStateException("No components to style");
        component = component.withStyle(format);
        return this;
    }

    public MutableComponent component() {
        if (component == null) throw new IllegalStateException("No components were added to builder");
        return component;
    }

    public void forGoggles(List<? super MutableComponent> tooltip) {
        forGoggles(tooltip, 0);
    }

    // Goggle lines are indented by 4 + indents spaces.
    public void forGoggles(List<? super MutableComponent> tooltip, int indents) {
        // Catnip scales 4 + indents by the client font's space width; this stub pads with exactly
        // that many spaces.
        tooltip.add(new LangBuilder(namespace).text(" ".repeat(4 + indents)).add(this).component());
    }
}
