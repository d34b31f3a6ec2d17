/*
 * Runs the card-reading sequence on one IsoDep link through a single shared ApduCommander.
 * readCard connects if needed, then sends commands 0 to 3 in order until one returns a step other
 * than 99. It sends any follow-up that step needs, then closes and reopens the link and returns
 * String.format of the step. If all four commands return 99, it returns 99.
 */
package jp.co.renriza.f_jla_cmn;

import android.nfc.tech.IsoDep;

import java.io.IOException;

public class CardReader {

    private ApduCommander commandSender = new ApduCommander();
    IsoDep isoDep = null;
    /**
     * Index 4 is CMD_FIFTH and index 5 is CMD_SIXTH in ApduCommander's list.
     */
    private static final int CMD_INDEX_A = 4;
    private static final int CMD_INDEX_B = 5;

    public static CardReader getInstance(){
        return InstanceHolder.instance;
    }
    /**
     * Holder-class idiom: the instance is created when getInstance first loads this class, and JVM
     * class initialisation makes that thread-safe.
     */
    private static class InstanceHolder{
        private static final CardReader instance = new CardReader();
    }

    public final synchronized String readCard(IsoDep dep)throws CardException{
        int state = 99;
        new ErrorMessages();
        isoDep = dep;
        if(null != isoDep){
            if(!isoDep.isConnected()){
                try {
                    isoDep.connect();
                } catch (IOException e) {
                    throw new CardException("");
                }
            }
            for (int i=0;i<CMD_INDEX_A ;i++){
                state = commandSender.sendCommand(i,isoDep);
                if (state!=99){
                    if (i == 0){
                        commandSender.sendCommand(CMD_INDEX_B,isoDep);
                    }else if(i == 2){
                        commandSender.sendCommand(CMD_INDEX_A,isoDep);
                        state = commandSender.probeCard(isoDep);
                    }
                    reconnect(i);
                    return String.format("",state);
                }
            }
        }else{
            throw new CardException("");
        }
        return String.format("",state);
    }

    void reconnect(int i) throws CardException{
        try {
            isoDep.close();
            isoDep.connect();
        } catch (IOException e) {
            throw new CardException(ErrorMessages.tertiaryErrors.get(i));
        }
    }

    private CardReader(){}
}
