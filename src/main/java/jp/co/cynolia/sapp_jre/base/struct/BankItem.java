package jp.co.cynolia.sapp_jre.base.struct;

import java.io.Serializable;

/**
 * One entry of a BankInfo's item list. BankInfo only keeps the list, so an entry carries nothing
 * of its own yet.
 */
public class BankItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
