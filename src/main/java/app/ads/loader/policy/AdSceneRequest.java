/*
 * Runs one ad scene request. It takes the policy's layers with keys 0 to 9 in key order. For each
 * layer it picks ad sources by a weighted random draw, adds every zero-weight source, dispatches
 * them all in parallel through the dispatch listener, and waits on a per-layer latch for up to the
 * layer's waiting time. It moves to the next layer until one request succeeds. The thread calling
 * run() blocks on doneLatch until the first success, the end of the layer loop plus any remaining
 * timeout, or policy.timeout, and then reports once through callback. The request threads and the
 * run thread share succeeded, result and doneLatch, and the first onSuccess to flip succeeded
 * wins.
 */
package app.ads.loader.policy;

import android.text.TextUtils;
import android.util.SparseArray;

import app.ads.loader.toutiao.common.AdLog;
import app.ads.loader.AdCallback;
import app.ads.loader.AdDispatchListener;

import com.weltevio.iclear.ng.NGReqArgs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AdSceneRequest implements Runnable {
    //请求是否已经成功
    public AtomicBoolean succeeded = new AtomicBoolean(false);
    //请求结果
    public AdSource result = null;
    //整个场景请求结束或超时的信号
    public CountDownLatch doneLatch = new CountDownLatch(1);
    //广告获取方法，该方法由外部传入
    public AdDispatchListener dispatchListener;
    //广告回调，回调给客户端
    public AdCallback callback;
    //线程池
    public ExecutorService executor = Executors.newCachedThreadPool();
    //广告场景
    public Policy policy;
    //请求广告的par
    public final NGReqArgs reqArgs;

    /**
     * Set when run starts and used to work out how much of policy.timeout is left after the
     * layers.
     */
    public long startTime;

    public AdSceneRequest(Policy policy, AdDispatchListener dispatchListener, AdCallback callback) {
        this.policy = policy;
        this.dispatchListener = dispatchListener;
        this.callback = callback;
        this.reqArgs = new NGReqArgs();
        // Runs after reqArgs is created, since parseConfig writes into it.
        parseConfig(policy.argsJson);
    }

    /**
     * A null or empty string leaves reqArgs at its defaults. Missing keys give w and h 0 and
     * adType "". Malformed JSON throws in the JSONObject constructor, so nothing is set and the
     * trace is printed.
     */
    public final void parseConfig(String adConfig) {
        if (TextUtils.isEmpty(adConfig)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(adConfig);
            this.reqArgs.w = json.optInt("w", 0);
            this.reqArgs.h = json.optInt("h", 0);
            this.reqArgs.setAdType(json.optString("adType", ""));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns every zero-weight source plus the one weighted source whose range holds a random
     * draw in 0..total-1. For example, weights 0, 30 and 70 always give the zero-weight source
     * plus either the 30 source (draw 0..29) or the 70 source (draw 30..99).
     */
    public final List<AdSource> selectAds(Layer layer) {
        List<AdSource> chosen = new ArrayList<>();
        SparseArray<AdSource> adSrcList = layer.adSrcList;
        int total = 0;
        for (int i = 0; i < adSrcList.size(); i++) {
            AdSource adSrc = adSrcList.get(adSrcList.keyAt(i));
            // The weight is added to total after the adType rewrite below, so total matches the
            // ranges drawn from. The rewrite sets 99 or 1 on the layer's own AdSource objects, so
            // the new weights stay for later calls.
            if (!TextUtils.isEmpty(this.reqArgs.getAdType())) {
                if (TextUtils.equals(adSrc.adSrcName, this.reqArgs.getAdType())) {
                    adSrc.adSrcPercent = 99;
                } else {
                    adSrc.adSrcPercent = 1;
                }
            }
            total += adSrc.adSrcPercent;
        }
        // Random.nextInt(0) throws, so with no weight at all only the zero-weight sources are
        // returned and no draw is made.
        if (total == 0) {
            for (int i = 0; i < adSrcList.size(); i++) {
                AdSource adSrc = adSrcList.get(adSrcList.keyAt(i));
                if (adSrc.adSrcPercent == 0) {
                    AdLog.verbose("chose ad (no percent)", adSrc.adSrcName, adSrc.adSrcPercent);
                    chosen.add(adSrc);
                }
            }
        } else {
            // Seeded from the current time on each call.
            int rand = new Random(System.currentTimeMillis()).nextInt(total);
            AdLog.verbose("request rand is ", rand);
            int pre = 0;
            for (int i = 0; i < adSrcList.size(); i++) {
                AdSource adSrc = adSrcList.get(adSrcList.keyAt(i));
                // Zero-weight sources are always requested and take no share of the range, so pre
                // does not move for them.
                if (adSrc.adSrcPercent == 0) {
                    AdLog.verbose("chose ad (no percent)", adSrc.adSrcName, adSrc.adSrcPercent);
                    chosen.add(adSrc);
                    continue;
                }
                // Each non-zero weight covers pre up to, not including, pre+weight, so one draw
                // chooses one source. For example, with weights 30 and 70, rand 10 chooses the
                // first source and rand 30 the second.
                if (rand >= pre && rand < pre + adSrc.adSrcPercent) {
                    AdLog.verbose("chose ad ", adSrc.adSrcName, adSrc.adSrcPercent);
                    chosen.add(adSrc);
                } else {
                    AdLog.verbose("NOT chose ad ", adSrc.adSrcName, adSrc.adSrcPercent);
                }
                pre = pre + adSrc.adSrcPercent;
            }
        }
        return chosen;
    }

    /**
     * The task counts the latch down only from its callback. If the listener or source is null, or
     * dispatch throws, that count stays and the layer waits its full waitingTime.
     */
    public final void submitAd(AdSource adSource, AdDispatchListener adListener, CountDownLatch latch) {
        executor.submit(new AdRequestTask(this, adListener, adSource, latch));
    }

    /**
     * 阻塞当前线程，直到计数器归零或超时，用这个来判断单组广告轮询结束或超时，然后再进入下一组轮询
     *
     * @param milliseconds 等待时间，超过这个时间则认为此次请求超时。
     */
    public final void awaitLatch(int milliseconds, CountDownLatch latch) {
        try {
            // The return value is ignored, so finishing and timing out are handled the same way;
            // an interrupt is printed and the method returns early.
            latch.await(milliseconds, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 阻塞当前线程，直到整个场景的请求结束或超时
     */
    public final void awaitTimeout() {
        try {
            // Bounded by policy.timeout whether or not doneLatch is released.
            doneLatch.await(policy.timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // 开启
        AdLog.info("场景请求开始: ", policy.scene);
        startTime = System.currentTimeMillis();
        List<Layer> layerArr = new ArrayList<>();
        SparseArray<Layer> layerList = policy.layerList;
        // Only keys 0 through 9 are looked at, in ascending order; layers under any other key are
        // never requested.
        for (int j = 0; j < 10; j++) {
            if (layerList.indexOfKey(j) >= 0) {
                layerArr.add(layerList.get(j));
            }
        }

        // Only the loop task below reads this iterator.
        final Iterator<Layer> items = layerArr.iterator();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // succeeded is checked only between layers. A success inside a layer does not end
                // that layer's wait, because its latch needs every request to call back, but it
                // releases doneLatch at once for the run thread.
                while (items.hasNext() && !succeeded.get()) {
                    Layer layer = items.next();
                    final List<AdSource> adArr = selectAds(layer);
                    if (adArr == null || adArr.size() == 0) {
                        AdLog.debug("第", layer.layer, "层,  无请求!");
                        continue;
                    }
                    AdLog.debug("第", layer.layer, "层,  请求数量:", adArr.size());
                    // One count per chosen source; a success or failure callback from each source
                    // counts down once.
                    final CountDownLatch latch = new CountDownLatch(adArr.size());

                    // Requests are submitted from a separate task, so this loop thread goes
                    // straight into awaitLatch.
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            int i = 0;
                            while (i < adArr.size()) {
                                submitAd(adArr.get(i), dispatchListener, latch);
                                i++;
                            }
                        }
                    });
                    //阻塞当前位置，直到这一层的请求全部结束或超时
                    awaitLatch(layer.waitingTime, latch);
                    AdLog.debug("第", layer.layer, "层,  超时或者全部结束请求!");
                }
                // Runs only after the layers stop. It sleeps for whatever is left of
                // policy.timeout, so a failure is reported no earlier than the timeout. For
                // example, with timeout 5000 and 1200 ms used, it sleeps 3800 ms. The remainder is
                // clamped to the range 0..timeout.
                try {
                    long now = System.currentTimeMillis();
                    long use = now - startTime;
                    long remain = policy.timeout - use;
                    AdLog.debug("remain time:", remain, policy.timeout, use);
                    if (remain < 0) {
                        remain = 0;
                    }
                    if (remain > policy.timeout) {
                        remain = policy.timeout;
                    }
                    Thread.sleep(remain);
                } catch (Exception e) {
                }
                // If a success has already released doneLatch, this extra countDown has no effect.
                countDown();
            }
        });
        // Returns on the first success, when the layer loop ends, or after policy.timeout,
        // whichever comes first.
        awaitTimeout();
        AdLog.info("整个场景，超时或者全部结束请求: ", policy.scene);
        // Read once, so a success arriving after this point is not reported.
        boolean success = succeeded.get();
        try {
            if (success) {
                if (result != null) {
                    callback.onSuccess(result.adUniqueId);
                } else {
                    AdLog.info("no result for", policy.scene);
                }
            } else {
                // Reported with code -1 whenever no success was seen within the wait.
                callback.onFailure(-1, "no ads get");
            }
        } catch (Exception ex) {
        }
        try {
            AdLog.verbose("executor is shutting down! ", System.currentTimeMillis() - startTime, " ms was cost!");
            // shutdown lets running tasks finish; their callbacks can still change succeeded and
            // result, but the client callback above is not called again.
            executor.shutdown();
            startTime = System.currentTimeMillis();
            AdLog.verbose("executor is shut down! ", System.currentTimeMillis() - startTime, " ms was cost!");
        } catch (Exception e) {
        }
    }

    /**
     * One dispatch of one ad source; the request, the source and the layer latch travel with it
     * into its callback.
     */
    public class AdRequestTask implements Runnable {

        public final AdSceneRequest request;
        public final AdDispatchListener dispatchListener;
        public final AdSource source;
        public final CountDownLatch latch;

        public AdRequestTask(AdSceneRequest request, AdDispatchListener dispatchListener, AdSource source, CountDownLatch latch) {
            this.request = request;
            this.dispatchListener = dispatchListener;
            this.source = source;
            this.latch = latch;
        }

        @Override
        public void run() {
            try {
                // Returning here skips the dispatch, so no callback comes and the latch is not
                // counted down for this source.
                if (dispatchListener == null || source == null) {
                    return;
                }
                AdLog.verbose("request ad:", source);
                // The source's own args are passed as a string or null, together with the scene's
                // whole argsJson.
                dispatchListener.dispatchAds(source.adSrcName, source.adSrcType, source.adSrcPosId,
                        source.adSrcArgs == null ? null : source.adSrcArgs.toString(),
                        this.request.policy.argsJson, new AdRequestCallback(this));
            } catch (Exception ignored) {

            }
        }

        /**
         * Reports one source's outcome into both the layer latch and the scene's shared state.
         */
        public class AdRequestCallback implements AdCallback {
            public final AdRequestTask task;

            public AdRequestCallback(AdRequestTask task) {
                this.task = task;
            }

            @Override
            public void onSuccess(String advUId) {
                // getAndSet lets only the first success store its source and id; later successes
                // still count down both latches.
                if (!task.request.succeeded.getAndSet(true)) {
                    task.request.result = task.source;
                    task.request.result.adUniqueId = advUId;
                }
                // result is the first winner, so the logged name can belong to a different source
                // than this task's.
                AdLog.debug(task.request.policy.scene, task.request.result.adSrcName, " success for ads！");
                // Releases the run thread's wait on the first success.
                task.request.countDown();
                task.latch.countDown();
            }

            @Override
            public void onFailure(int errCode, String msg) {
                AdLog.debug("adsrc:", task.source, " failed for ads！");
                // A failure counts down only the layer latch, so the layer ends early only when
                // every source has answered.
                task.latch.countDown();
            }
        }
    }

    /**
     * Called by the loop task after the layers and by each success; the count never goes below
     * zero, so extra calls do nothing.
     */
    public final void countDown() {
        doneLatch.countDown();
    }
}
