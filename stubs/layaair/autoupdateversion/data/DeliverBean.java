// Stand-in for the LayaNative update library's link holder, sent to the game as JSON.
package layaair.autoupdateversion.data;

public class DeliverBean {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
