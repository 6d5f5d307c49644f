/*
 * A bean filled through its setters. Only nickName can be read back, and ChessGame.newGame uses it
 * for the PGN White and Black tags.
 */
package com.evvino.yizhan.go.bean;

/** A player of a game: name, picture, rank and id. */
public class GamePlayer {
    private String nickName;
    private String avatar;
    private String chessRank;
    private String playerId;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChessRank(String chessRank) {
        this.chessRank = chessRank;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }
}
