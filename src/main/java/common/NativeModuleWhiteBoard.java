/*
 * Holds whiteboard room details and layout rates in static fields and drives a single lazily
 * created WhiteBoardDialog. initBoard stores them and sizes the dialog without showing it.
 * joinRoom shows it and joins with the stored uuid, token and role. Tool, colour and leave calls
 * do nothing before a dialog exists.
 */
package common;

import demo.JSBridge;
import demo.WhiteBoardDialog;

public class NativeModuleWhiteBoard {

    public static WhiteBoardDialog whiteBoardDialog;

    public static String uuid;
    public static String roomToken;
    public static String role;

    public static double rateW;
    public static double rateH;
    public static double xRate;
    public static double yRate;

    public static void initBoard(String _uuid, String _roomToken, String _role, double w, double h,
                                 double x, double y) {

        uuid=_uuid;
        roomToken=_roomToken;
        role=_role;

        rateW=w;
        rateH=h;
        xRate=x;
        yRate=y;

        if(whiteBoardDialog==null){
            whiteBoardDialog=new WhiteBoardDialog(JSBridge.mMainActivity);
        }
        whiteBoardDialog.setDialogRate(rateW,rateH,xRate,yRate);

    }

    /**
     * Recreates the dialog if clearWhiteBoard dropped it, so initBoard's stored values must be in
     * place before this call.
     */
    public static void joinRoom() {
        if(whiteBoardDialog==null){
            whiteBoardDialog=new WhiteBoardDialog(JSBridge.mMainActivity);
        }
        whiteBoardDialog.setDialogRate(rateW,rateH,xRate,yRate);
        whiteBoardDialog.show();
        whiteBoardDialog.joinRoom(uuid,roomToken,role);
    }

    public static void setTool(String tool) {
        if(whiteBoardDialog==null){
            return;
        }
        whiteBoardDialog.setTool(tool);
    }

    public static void setColor(int color) {
        if(whiteBoardDialog==null){
            return;
        }
        whiteBoardDialog.setColor(color);
    }

    /**
     * After clearing, the dialog reference is dropped, so later setTool, setColor or leaveRoom
     * calls do nothing until joinRoom or initBoard builds a new one.
     */
    public static void clearWhiteBoard() {
        if(whiteBoardDialog==null){
            return;
        }
        whiteBoardDialog.clearWhiteBoard();
        whiteBoardDialog=null;
    }

    public static void leaveRoom() {
        if(whiteBoardDialog==null){
            return;
        }
        whiteBoardDialog.leaveRoom();
    }
}
