/*
 * Subclass with no added behavior; construction parses the file through CommonDataFile and throws
 * CardException on bad data.
 */
package jp.co.renriza.image_dlc;

import jp.co.renriza.f_jla_cmn.CardException;

/**
 * カードから読み込んだ共通データ。
 */
public class CardCommonData extends CommonDataFile {
    public CardCommonData(byte[] file) throws CardException {
        super(file);
    }
}
