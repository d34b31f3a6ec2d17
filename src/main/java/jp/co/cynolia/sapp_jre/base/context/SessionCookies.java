/*
 * Holds a client token and a list of cookies for one session: cookies arrive either as a raw
 * header string (addCookiesFromHeader) or as Cookie objects (mergeCookies), are merged by name
 * into the list, and leave as one request-header string (getCookieHeader). Every method that
 * touches the cookie list is synchronized on this instance, while the token getter and setter are
 * not. reset empties both the token and the list, whereas clearCookies leaves the token alone.
 */
package jp.co.cynolia.sapp_jre.base.context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.sapp_jre.base.util.StringUtils;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * アプリ側にてセッションで保持する必要があるクッキー情報のクラスです。
 */
public final class SessionCookies {

    /**
     * クライアントトークン。
     */
    private String token;

    /**
     * セッションに保持するクッキー。
     */
    private List<Cookie> cookies = new ArrayList<>();

    /**
     * トークンとセッションに保持するすべてのクッキーを消去します。
     */
    protected synchronized void reset() {
        this.token = null;
        this.cookies.clear();
    }

    /**
     * セッションに保持するクッキーを消去します。
     *
     */
    public synchronized void clearCookies() {
        this.cookies.clear();
    }

    /**
     * 通信時にリクエストヘッダに加えるクッキーの値を返します。
     *
     * @return クッキーの文字列
     */
    public synchronized String getCookieHeader() {
        // Each cookie becomes "name=value;" with no spaces, so cookies a=1 and b=2 give
        // "a=1;b=2;", including the trailing semicolon; an empty list gives "".
        StringBuilder buf = new StringBuilder();

        if (!this.cookies.isEmpty()) {
            for (Cookie c : this.cookies) {
                buf.append(c.getName());
                buf.append("=");
                buf.append(c.getValue());
                buf.append(";");
            }
        }
        return buf.toString();
    }

    /**
     * <p>
     * トークンを取得します。
     * </p>
     *
     * @return クライアントトークン。<br>
     * 未保持の場合はnull。
     */
    public String getToken() {
        return this.token;
    }

    /**
     * <p>
     * トークンが未設定かを取得します。
     * </p>
     *
     * @return 未設定の場合はtrue。
     */
    protected boolean isTokenMissing() {
        return this.token == null;
    }

    /**
     * Cookieヘッダからセッションのクッキーを追加、また上書きします。
     *
     * @param headerCookie Cookieヘッダの値
     */
    public synchronized void addCookiesFromHeader(String headerCookie) {
        // When isNotEmpty rejects the header, the stored cookies stay unchanged.
        if (StringUtils.isNotEmpty(headerCookie)) {
            // Each segment is trimmed, so in "a=1; b=2" the second key is "b" and matches a
            // stored "b".
            String[] cookies = headerCookie.trim().split(";");
            for (String cookie : cookies) {

                // The limit of 2 keeps an empty value, so "a=" yields the value "". A segment
                // with no "=" is skipped. For "a=b=c" the value is "b=c".
                String[] elements = cookie.trim().split("=", 2);
                if (elements.length < 2) {
                    continue;
                }
                String key = elements[0];
                String value = elements[1];

                // 上書きされた場合を考慮する
                BasicClientCookie cliCookie = new BasicClientCookie(key, value);
                boolean overwrite = false;
                // The loop does not stop at the first match, so every stored entry with this name
                // is replaced by the same new cookie, and each one takes over the domain and path
                // of the entry it replaces.
                for (int i = 0; i < this.cookies.size(); i++) {
                    Cookie c = this.cookies.get(i);

                    if (c.getName().equals(key)) {
                        cliCookie.setDomain(c.getDomain());
                        cliCookie.setPath(c.getPath());
                        this.cookies.set(i, cliCookie);
                        overwrite = true;
                    }
                }

                if (!overwrite) {
                    // A new name borrows its domain and path from the first stored cookie: with [x
                    // (domain d, path /p)], the header "y=2" appends y with domain d and path /p.
                    // On an empty list, no domain or path is set.
                    if (this.cookies.size() > 0) {
                        cliCookie.setDomain(this.cookies.get(0).getDomain());
                        cliCookie.setPath(this.cookies.get(0).getPath());
                    }
                    this.cookies.add(cliCookie);
                }

            }
        }
    }

    /**
     * クッキーをセッションで保持しているクッキーと同じものは上書き、異なるものは保持しているクッキーに追加します。
     *
     * @param newCookies セッションに追加するクッキー
     */
    public synchronized void mergeCookies(List<Cookie> newCookies) {
        // newCookies must not be null, because isEmpty is called on it directly.
        if (newCookies.isEmpty()) {
            return;
        }

        for (Cookie nc : newCookies) {

            boolean overwrite = false;
            for (int i = 0; i < this.cookies.size(); i++) {
                Cookie c = this.cookies.get(i);
                if (c.getName().equals(nc.getName())) {
                    // 上書きする
                    this.cookies.set(i, nc);
                    overwrite = true;
                }
            }

            // 上書きされなかった場合は追加する
            if (!overwrite) {
                this.cookies.add(nc);
            }
        }
    }

    /**
     * トークンを設定します。
     *
     * @param token
     *            設定するトークン
     */
    public void setToken(String token) {
        this.token = token;
    }

}
