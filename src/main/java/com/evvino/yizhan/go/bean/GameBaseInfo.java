package com.evvino.yizhan.go.bean;

/** The information that a game (AbstractGame.gameInfo) carries about itself. */
public class GameBaseInfo {
}
