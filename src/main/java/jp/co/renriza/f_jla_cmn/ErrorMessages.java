/*
 * Holds the error texts that ApduCommander and CardReader report, in three static lists indexed by
 * command position. primaryErrors is for rejected or malformed replies, secondaryErrors for
 * transport failures in sendCommand, and tertiaryErrors for failed reconnects. The lists start
 * empty and only the constructor fills them, so callers construct an instance before any lookup.
 */
package jp.co.renriza.f_jla_cmn;

import java.util.ArrayList;
import java.util.List;

class ErrorMessages{
    static final String ERROR_TEXT_z = "";
    static final String ERROR_TEXT_y = "";
    static final String ERROR_TEXT_x = "";
    static final String ERROR_TEXT_w = "";
    static final String ERROR_TEXT_v = "";
    static final String ERROR_TEXT_u = "";
    static final String ERROR_TEXT_t = "";
    static final String ERROR_TEXT_s = "";
    static final String ERROR_TEXT_r = "";
    static final String ERROR_TEXT_q = "";
    static final String ERROR_TEXT_p = "";
    static final String ERROR_TEXT_o = "";
    static final String ERROR_TEXT_n = "";
    static final String ERROR_TEXT_m = "";
    static final String ERROR_TEXT_l = "";
    static final String ERROR_TEXT_k = "";
    static final String ERROR_TEXT_j = "";
    static final String ERROR_TEXT_i = "";
    static final String ERROR_TEXT_h = "";
    static final String ERROR_TEXT_g = "";
    static final String ERROR_TEXT_f = "";
    static final String ERROR_TEXT_e = "";
    static final String ERROR_TEXT_d = "";
    static final String ERROR_TEXT_E = "";
    static final String ERROR_TEXT_D = "";
    static final String ERROR_TEXT_C = "";
    static final String ERROR_TEXT_B = "";
    static final String ERROR_TEXT_A = "";

    /**
     * Read by sendCommand with the command index; the constructor fills positions 0 to 4.
     */
    static final List<String> primaryErrors = new ArrayList<>();
    static final List<String> secondaryErrors = new ArrayList<>();
    /**
     * Read by CardReader.reconnect with the loop index 0 to 3, so it gets four entries.
     */
    static final List<String> tertiaryErrors = new ArrayList<>();

    /**
     * List.add(int, E) inserts at the given position and shifts existing entries right; every
     * instance writes into the same shared static lists.
     */
    ErrorMessages(){
        primaryErrors.add(0,"");
        primaryErrors.add(1,"");
        primaryErrors.add(2,"");
        primaryErrors.add(3,"");
        primaryErrors.add(4,"");
        secondaryErrors.add(0,"");
        secondaryErrors.add(1,"");
        secondaryErrors.add(2,"");
        secondaryErrors.add(3,"");
        secondaryErrors.add(4,"");
        tertiaryErrors.add(0, "");
        tertiaryErrors.add(1, "");
        tertiaryErrors.add(2, "");
        tertiaryErrors.add(3, "");
    }
}
