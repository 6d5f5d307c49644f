// Stand-in for the WeChat Open SDK's BaseReq: a request handed to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    /** Writes the request's fields into the extras of the intent sent to WeChat. */
    public abstract void toBundle(Bundle bundle);
}
