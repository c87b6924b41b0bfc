package tr.com.solvafen.adaletkart.model;

/**
 * Plain holder for one advantage or news item: title, HTML content and read count.
 */
public class AdvantageDetail {
    private String title;
    private String content;
    /**
     * readCount can be set but has no getter here.
     */
    private Long readCount;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * setDetail fills the field that getContent returns.
     */
    public void setDetail(String detail) {
        this.content = detail;
    }

    public void setReadCount(Long readCount) {
        this.readCount = readCount;
    }
}
