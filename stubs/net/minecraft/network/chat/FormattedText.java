// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: FormattedText.
package net.minecraft.network.chat;

/** Text with a plain-string view. */
public interface FormattedText {
    FormattedText EMPTY = () -> "";

    String getString();

    static FormattedText of(String text) {
        return () -> text;
    }
}
