/*
 * Tests AdSceneRequest against policies parsed from JSON. It covers the weighted draw inside a
 * layer, how layer waits and the scene timeout are derived, and what a scene reports to its
 * callback. Each run either answers every dispatch at once with a token tagged by the SDK name, or
 * answers none so that only the timeout can end the scene. It also checks that the request's
 * executor is shut down by the time run returns.
 */
package app.ads.loader.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ads.loader.AdCallback;
import app.ads.loader.AdDispatchListener;

@RunWith(RobolectricTestRunner.class)
public class AdSceneRequestTest {

    /**
     * Fixed scene name and no scene extra; the typed case below passes an adType there instead.
     */
    private static Policy policy(String json) throws Exception {
        return Policy.parse("scene_test", null, new JSONObject(json));
    }

    /** Records what the request reports, and answers each dispatch with the given token, or not at all. */
    private static List<String> run(Policy policy, String token) {
        List<String> results = new ArrayList<>();
        AdDispatchListener sdk = new AdDispatchListener() {
            @Override
            public void dispatchAds(String sdkName, String adType, String posId, String ext, String reqArgs, AdCallback callback) {
                // A null token leaves the callback uncalled, so the scene can end only by its
                // timeout.
                if (token != null) {
                    callback.onSuccess(token + "@" + sdkName);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        };
        AdSceneRequest request = new AdSceneRequest(policy, sdk, new AdCallback() {
            @Override
            public void onSuccess(String id) {
                results.add("ok " + id);
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add("failed " + code);
            }
        });
        request.run();
        // The executor is shut down when run returns, so the results list is complete when it is
        // read.
        assertTrue(request.executor.isShutdown());
        return results;
    }

    @Test
    public void eachWeightedDrawChoosesOneSource() throws Exception {
        // Two sources in one layer with weights 1 and 2; whichever the draw picks, exactly one is
        // selected, over 60 draws.
        Policy policy = policy("{\"0\":{\"ttsdk\":{\"priority\":1,\"percent\":1},\"gdtsdk\":{\"priority\":2,\"percent\":2}}}");
        AdSceneRequest request = new AdSceneRequest(policy, null, null);
        for (int i = 0; i < 60; i++) {
            assertEquals(1, request.selectAds(policy.layerList.get(0)).size());
            Thread.sleep(2);
        }
        // A scene that names its type draws between 99 and 1, even where the config's weights are 0.
        String zero = "{\"0\":{\"ttsdk\":{\"priority\":1},\"gdtsdk\":{\"priority\":2}}}";
        Policy typed = Policy.parse("scene_test", "{\"adType\":\"gdtsdk\"}", new JSONObject(zero));
        assertEquals(1, new AdSceneRequest(typed, null, null).selectAds(typed.layerList.get(0)).size());
    }

    @Test
    public void oneLayerWaitsTheWholeSceneAndTheLongerTimeWins() throws Exception {
        // Both values end up 5000: the larger of the scene timeout 3000 and the layer's 5000.
        Policy one = policy("{\"timeout\":3000,\"0\":{\"waiting_time\":5000,\"ttsdk\":{}}}");
        assertEquals(5000, one.timeout);
        assertEquals(5000, one.layerList.get(0).waitingTime);

        // With two layers, each keeps its own waiting_time, and the scene keeps its 3000 timeout
        // even though 500 plus 800 is shorter.
        Policy two = policy("{\"timeout\":3000,\"0\":{\"waiting_time\":500,\"ttsdk\":{}},\"1\":{\"waiting_time\":800,\"gdtsdk\":{}}}");
        assertEquals(3000, two.timeout);
        assertEquals(500, two.layerList.get(0).waitingTime);
        assertEquals(800, two.layerList.get(1).waitingTime);
    }

    @Test
    public void sceneReportsTheFirstAnswerOrFailsAtItsTimeout() throws Exception {
        // Scene timeout 300 and two layers waiting 100 each, with one source per layer.
        String json = "{\"timeout\":300,\"0\":{\"waiting_time\":100,\"ttsdk\":{\"priority\":1}},\"1\":{\"waiting_time\":100,\"gdtsdk\":{\"priority\":1}}}";
        // ttsdk in the first layer answers at once, so exactly one success is reported, tagged
        // with ttsdk.
        assertEquals(List.of("ok tok@ttsdk"), run(policy(json), "tok"));

        long start = System.currentTimeMillis();
        // With no answers, the scene fails exactly once, with code -1.
        assertEquals(List.of("failed -1"), run(policy(json), null));
        long took = System.currentTimeMillis() - start;
        // At least 300 ms means the failure waits for the scene timeout, not just the two 100 ms
        // layer waits; the 2 s bound catches a hang.
        assertEquals(true, took >= 300 && took < 2000);
    }
}
