// Stand-in for the remote-config service's config container (ConfigContainer): the configs (key ->
// string value) and their fetch time, made by its Builder.
package com.google.firebase.remoteconfig.internal;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigContainer {
    /** Fetch time of containers that were not fetched (defaults). */
    private static final Date DEFAULTS_FETCH_TIME = new Date(0L);

    private final JSONObject configs;
    private final Date fetchTime;

    private ConfigContainer(JSONObject configs, Date fetchTime) {
        this.configs = configs;
        this.fetchTime = fetchTime;
    }

    public JSONObject getConfigs() {
        return configs;
    }

    public Date getFetchTime() {
        return fetchTime;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private JSONObject configs = new JSONObject();

        public Builder replaceConfigsWith(JSONObject configs) {
            this.configs = configs;
            return this;
        }

        /** Copies the configs, which fails on values that JSON can't hold. */
        public ConfigContainer build() throws JSONException {
            // Every container gets the defaults fetch time, because this builder cannot set
            // another, unlike the SDK's builder, which also takes a fetch time.
            return new ConfigContainer(new JSONObject(configs.toString()), DEFAULTS_FETCH_TIME);
        }
    }
}
