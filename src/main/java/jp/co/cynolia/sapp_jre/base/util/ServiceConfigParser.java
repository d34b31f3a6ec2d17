/*
 * Reads an XML resource of RBService-UI and RBService-Action elements into one SparseArray of
 * PagingInfo objects. Each element's attributes are copied into PagingInfo fields, and the object
 * is keyed by its layout or trigger resource ID. The resource parser is closed on success and on
 * failure, and any exception becomes IdSendException with MSG_ERROR_RB.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.content.res.XmlResourceParser;
import android.util.SparseArray;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.struct.PagingInfo;

/**
 * サービス設定ファイル(xml)を解析するクラス
 */
public class ServiceConfigParser {

    /**
     * このクラス内で直接処理を呼び出しているので、コンストラクタを見せないようにしている
     */
    private ServiceConfigParser() {
    }

    /**
     * サービス設定ファイル(xml)を解析する.
     *
     * @param inputId サービス設定ファイルのXMLリソースID
     * @return 解析結果のSparseArray
     * @throws IdSendException IdSendException
     */
    public static SparseArray<PagingInfo> parseServiceConfig(
            final int inputId)
            throws IdSendException {
        // 解析用XmlPullParser取得
        XmlResourceParser parser = AppContextHelper
                .getContext().getResources().getXml(inputId);

        // 解析後に格納するBean
        PagingInfo pagingInfoDto = null;

        // 解析後に格納するSparseArray
        SparseArray<PagingInfo> pagingInfoArray = new SparseArray<PagingInfo>();

        // イベントを取得する
        try {
            // The loop checks the current event before moving on, so the first event examined is
            // the document start; parser.next() at the end of each pass advances it.
            while (parser.END_DOCUMENT != parser.getEventType()) {
                // 開始要素
                if (parser.getEventType() == parser.START_TAG) {
                    // サービス設定ファイルのタグのチェック
                    if ("RBService-UI"
                            .equals(parser.getName()) == true) {
                        pagingInfoDto = new PagingInfo();
                        // Missing resource attributes default to 0, so a UI element without a
                        // layout attribute is stored under key 0.
                        pagingInfoDto.setPageIndex(parser.getAttributeResourceValue(
                                null, "layout", 0));
                        pagingInfoDto.setPageSize(parser.getAttributeResourceValue(
                                null, "menu", 0));
                        pagingInfoDto.setTotalCount(parser.getAttributeResourceValue(
                                null, "back", 0));
                        pagingInfoArray.put(pagingInfoDto.getPageIndex(), pagingInfoDto);

                    } else if ("RBService-Action".equals(parser.getName()) == true) {
                        pagingInfoDto = new PagingInfo();
                        pagingInfoDto.setOffset(parser.getAttributeResourceValue(
                                null, "trigger", 0));
                        // The telegram attribute is resolved to its string right away; when it is
                        // missing, getString(0) throws and the whole parse fails.
                        pagingInfoDto.setCursor(AppContextHelper.getContext().getString(
                                parser.getAttributeResourceValue(
                                        null, "telegram", 0)));
                        pagingInfoDto.setNextLink(parser.getAttributeValue(
                                null, "atag"));
                        pagingInfoDto.setMaxResults(parser.getAttributeResourceValue(
                                null, "message", 0));

                        // UI and action entries share one array, so an action whose trigger ID
                        // equals an earlier key replaces that entry, and the other way round.
                        pagingInfoArray.put(pagingInfoDto.getOffset(), pagingInfoDto);
                    }

                }
                parser.next();
            }
        } catch (Exception e) {
            parser.close();
            throw new IdSendException(R.string.MSG_ERROR_RB);
        }

        parser.close();

        return pagingInfoArray;
    }

}
