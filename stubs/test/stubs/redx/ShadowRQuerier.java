/*
 * Stand-in for the native half of com.zennenor.android.redx.util.RQuerier, the DVRNS name server
 * look-up: answers for the DVRNS names of the stand-in recorders. Test-path only.
 */
package stubs.redx;

import com.zennenor.android.redx.RQueryResult;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.util.RQuerier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = RQuerier.class, isInAndroidSdk = false)
public class ShadowRQuerier {
  private static final int NO_NAME = 201;

  @Implementation
  protected static RQueryResult nativeQuery(RString name) {
    RQueryResult result = new RQueryResult();
    Recorder r = RecorderStandIn.byDvrnsName(name.toString());
    if (r == null) {
      SdkValues.set(result, "_result", NO_NAME);
      return result;
    }
    SdkValues.set(result, "_result", 0);
    SdkValues.set(result, "_name", SdkValues.string(name.toString()));
    SdkValues.set(result, "_ipAddress", new RString[] {SdkValues.string(r.address), SdkValues.string(r.address)});
    int[] ports = new int[10];
    ports[0] = r.adminPort;
    ports[1] = r.watchPort;
    ports[2] = r.searchPort;
    SdkValues.set(result, "_port", ports);
    SdkValues.set(result, "_macAddress", r.macBytes());
    SdkValues.set(result, "_connectionType", (short) r.connectionType);
    return result;
  }
}
