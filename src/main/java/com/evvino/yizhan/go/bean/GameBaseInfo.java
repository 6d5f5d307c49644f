package com.evvino.yizhan.go.bean;

/** Information about a game (AbstractGame.gameInfo); nothing reads its contents yet. */
public class GameBaseInfo {
}
