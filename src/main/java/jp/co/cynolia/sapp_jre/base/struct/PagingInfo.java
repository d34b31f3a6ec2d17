/*
 * Holds paging state for a list request: page index and size, offset, maximum and total counts, a
 * cursor token and a next link. All counts start at 0 and both strings at null; setters store
 * values as given with no range checks, so negative or mismatched numbers pass through.
 */
package jp.co.cynolia.sapp_jre.base.struct;

public class PagingInfo {
    private int maxResults = 0;
    private String nextLink;
    private int offset = 0;
    private int pageIndex = 0;
    private int pageSize = 0;
    /**
     * Exposed as the cursor: setCursor writes it and getCursor returns it.
     */
    private String token;
    private int totalCount = 0;

    public String getNextLink() {
        return this.nextLink;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getMaxResults() {
        return this.maxResults;
    }

    public String getCursor() {
        return this.token;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setNextLink(String nextLink) {
        this.nextLink = nextLink;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public void setCursor(String cursor) {
        this.token = cursor;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
