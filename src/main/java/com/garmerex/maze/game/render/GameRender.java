/*
 * Owns one BoardRender and one UserRender, both built on the same board and player, and drives the
 * first draw of a level through render. The setters replace either renderer. Because render's
 * callback reads the fields only when it fires, a replacement made before then is the one used.
 */
package com.garmerex.maze.game.render;

import com.garmerex.maze.game.object.Player;
import com.garmerex.maze.game.object.board.Board;

public class GameRender {

    private Board board;
    private Player player;

    private BoardRender boardRender;
    private UserRender userRender;

    public GameRender(Board board, Player player){
        this.board = board;
        this.player = player;
        boardRender = new BoardRender(board,player);
        userRender = new UserRender(board,player);
    }

    public BoardRender getBoardRender() {
        return boardRender;
    }

    public void setBoardRender(BoardRender boardRender) {
        this.boardRender = boardRender;
    }

    public UserRender getUserRender() {
        return userRender;
    }

    public void setUserRender(UserRender userRender) {
        this.userRender = userRender;
    }

    /**
     * All work is deferred into board.initBoardSize's callback. The level is set up first, then
     * the user view is placed without a move notification, then either all cells or only the
     * barriers next to the player are revealed.
     */
    public void render(boolean needToShowAllBarriers){
        board.initBoardSize(new Board.OnInitBoardCallbacks() {
            @Override
            public void onSizeInit() {
                // первоначальная инициализация
                board.initLevel();
                userRender.init();
                if(needToShowAllBarriers){
                    getBoardRender().showAllBarriers();
                }else{
                    boardRender.showBarriersAroundCell(player.getCords());
                }
            }
        });
    }

}
