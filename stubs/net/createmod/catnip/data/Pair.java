// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Pair.
package net.createmod.catnip.data;

public class Pair<F, S> {
    F first;
    S second;

    protected Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
