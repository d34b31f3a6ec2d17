/*
 * Sends APDU commands over an IsoDep link and turns each reply into a next-step number or a
 * CardException. sendCommand sends one entry of a fixed six-entry list by index, and probeCard
 * sends a separate probe command that returns step 3 or 4. Both write the shared response, status
 * and step fields, which their synchronized modifiers guard. Error texts are read from
 * ErrorMessages' static lists by index, so an ErrorMessages is constructed first.
 */
package jp.co.renriza.f_jla_cmn;

import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ApduCommander{
    /**
     * Index i holds the command that sendCommand(i) sends: indexes 0 to 5 map to CMD_FIRST through
     * CMD_SIXTH, in the order the constructor adds them; CMD_PROBE is not in the list.
     */
    private List<byte[]> commands = new ArrayList<>();
    private IsoDep isoDep;
    private byte[] response;
    private int nextStep= 0;
    private String lastStatus;
    private static final byte[] CMD_FIRST = HexUtil.hexToBytes("");
    private static final byte[] CMD_SECOND =  HexUtil.hexToBytes("");
    private static final byte[] CMD_PROBE =  HexUtil.hexToBytes("");
    private static final byte[] CMD_THIRD =  HexUtil.hexToBytes("");
    private static final byte[] CMD_FOURTH =  HexUtil.hexToBytes("");
    private static final byte[] CMD_FIFTH =  HexUtil.hexToBytes("");
    private static final byte[] CMD_SIXTH =  HexUtil.hexToBytes("");

    ApduCommander(){
        commands.clear();
        commands.add(CMD_FIRST);
        commands.add(CMD_SECOND);
        commands.add(CMD_THIRD);
        commands.add(CMD_FOURTH);
        commands.add(CMD_FIFTH);
        commands.add(CMD_SIXTH);
        new ErrorMessages();
    }

    synchronized int probeCard(IsoDep dep) throws  CardException{
        isoDep = dep;
        try {
            response = isoDep.transceive(CMD_PROBE);
            // bytesToHex gives two hex digits per byte, so a length of 6 means a three-byte reply.
            if(HexUtil.bytesToHex(response).endsWith("")
                    && HexUtil.bytesToHex(response).length()==6){
                nextStep = 3;
            }else if (HexUtil.bytesToHex(response).endsWith("")
                    && HexUtil.bytesToHex(response).length()==6){
                nextStep = 4;
            }else{
                if(HexUtil.bytesToHex(response).endsWith("")
                        && HexUtil.bytesToHex(response).length()!=6){
                    throw new CardException("");
                }else{
                    // Keeps the last four hex digits, the final two bytes, as the status in the
                    // exception's detail.
                    lastStatus = HexUtil.bytesToHex(response).substring(HexUtil.bytesToHex(response).length()-4);
                    throw new CardException("",lastStatus);
                }
            }
        } catch (IOException e) {
            throw new CardException("");
        } catch (IllegalStateException e) {
            throw new CardException("");
        }
        return nextStep;
    }

    /**
     * Maps the reply to the next step. A two-byte reply passing the first status check advances to
     * index+1, except that index 3 jumps to 5. The second check gives 99 unless index is 4. Any
     * other status, a reply of another length, or a transport failure throws CardException with
     * the message stored at that index.
     */
    synchronized int sendCommand(int index,IsoDep dep)throws CardException{
        isoDep = dep;
        if(null != isoDep){
            try {
                response = isoDep.transceive(commands.get(index));
                // Only a bare two-byte reply (four hex digits) is accepted; a three-byte reply has
                // length 6 and goes to the else branch.
                if(HexUtil.bytesToHex(response).length() == 4){
                    if(HexUtil.bytesToHex(response).endsWith("")){
                        if (index == 3){
                            nextStep = 5;
                        }else {
                            nextStep = index+1;
                        }
                    }else if(HexUtil.bytesToHex(response).endsWith("") && index !=4){
                        nextStep = 99;
                    }else{
                        lastStatus = HexUtil.bytesToHex(response);
                        throw new CardException(ErrorMessages.primaryErrors.get(index),lastStatus);
                    }
                }else{
                    throw new CardException(ErrorMessages.primaryErrors.get(index));
                }
            } catch (IOException e) {
                throw new CardException(ErrorMessages.secondaryErrors.get(index));
            } catch (IllegalStateException e){
                throw new CardException(ErrorMessages.secondaryErrors.get(index));
            }
        }else{
            throw new CardException("");
        }
        return nextStep;
    }

}
