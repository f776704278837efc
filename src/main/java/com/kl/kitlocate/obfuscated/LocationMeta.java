package com.kl.kitlocate.obfuscated;

/**
 * The result of a communication: its ResultCode and whether the SDK is ready (a developer key
 * that its backend registered). An answer of the backend also tells whether it brought new config
 * (fresh) and whether the config the SDK holds is the backend's (cached).
 */
public class LocationMeta {
    private final ResultCode code;
    private final boolean serviceReady;
    private final boolean cached;
    private final boolean fresh;

    public LocationMeta(ResultCode code, boolean serviceReady) {
        this(code, serviceReady, false, false);
    }

    LocationMeta(ResultCode code, boolean serviceReady, boolean cached, boolean fresh) {
        this.code = code;
        this.serviceReady = serviceReady;
        this.cached = cached;
        this.fresh = fresh;
    }

    public boolean isComplete() {
        return serviceReady;
    }

    /**
     * True when the backend answered about the config, so a result without an exchange is not
     * valid even when it is a success.
     */
    public boolean isValid() {
        return cached || fresh;
    }

    public boolean isSuccess() {
        return code == ResultCode.SUCCESS;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isFresh() {
        return fresh;
    }

    /**
     * The level is the ResultCode's code, the value reported to the developer's callbacks.
     */
    public ScoreResult getLevelInfo() {
        return new ScoreResult(serviceReady, code.getCode());
    }
}
