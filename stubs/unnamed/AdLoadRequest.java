// Stand-in for the ad service's load request, which is not rebuilt here: it carries nothing.
package unnamed;

public class AdLoadRequest {
    public static class Builder {
        public AdLoadRequest build() {
            return new AdLoadRequest();
        }
    }
}
