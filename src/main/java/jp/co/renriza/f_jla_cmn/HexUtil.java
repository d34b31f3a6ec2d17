/*
 * Converts between byte arrays and uppercase hex text: bytesToHex renders replies for status
 * checks, and hexToBytes builds command bytes from hex constants.
 */
package jp.co.renriza.f_jla_cmn;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;

class HexUtil {

    static String bytesToHex(@NonNull byte[] bytes) {
        String result = "";
        for (int i=0;i<bytes.length;i++){
            // %02X gives two uppercase digits per byte, so {0x0A, (byte)0xFF} becomes "0AFF".
            result += String.format("%02X",bytes[i]);
        }
        return result;
    }

    static byte[] hexToBytes(@NonNull String hex){
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // Reads two characters per step, so an odd-length string makes substring throw.
        for(int index = 0;index<hex.length();index+=2){
            String hexPair = ""+hex.substring(index,index+2);
            int b = Integer.decode(hexPair) & 0xFF;
            bout.write(b);
        }
        return bout.toByteArray();
    }
}
