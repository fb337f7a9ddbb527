package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.example.examplemod.client.screen.RegisterTerminalScreen;
import com.example.examplemod.cloud.MetroCloudData;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 2: card in hand, right-click the Register Terminal, type a name and an 8-digit number, Submit. */
class RegisterAccountTest {
    private static final BlockPos TERMINAL = new BlockPos(2, 0, 0);
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start("create").reset();
        game.place("register_terminal", TERMINAL, Direction.SOUTH);
    }

    private void submit(String name, String number) {
        game.use(TERMINAL, Direction.NORTH);
        assertInstanceOf(RegisterTerminalScreen.class, game.screen());
        game.click(130, 85);
        game.type(name);
        game.click(130, 123);
        game.type(number);
        game.clickButton("Submit");
    }

    @Test
    void registersTheHeldCard() {
        game.hold("metro_card", 1);
        submit("Alice", "12345678");
        assertNull(game.screen());
        assertEquals("12345678", MetroCardItem.getAccountNumber(game.held()));
        assertEquals("Alice", MetroCardItem.getOwnerName(game.held()));
        assertEquals("Alice", MetroCloudData.get(game.level).getAccountByCard(game.held()).orElseThrow().name());
    }
}
