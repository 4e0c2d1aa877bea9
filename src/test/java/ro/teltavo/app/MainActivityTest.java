package ro.teltavo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void loadsTheWebPartFromAssets() throws Exception {
    var info = new PackageInfo();
    info.packageName = "com.android.webview";
    info.versionName = "120";
    ShadowWebView.setCurrentWebViewPackage(info);
    var bridge = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge();
    assertEquals("https://localhost", shadowOf(bridge.getWebView()).getLastLoadedUrl());
    // Proxy request: getUrl returns the site root, and every other method returns an empty map.
    var request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {WebResourceRequest.class},
        (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse("https://localhost/") : java.util.Map.of());
    var page = new String(bridge.getLocalServer().shouldInterceptRequest(request).getData().readAllBytes());
    var html = new String(bridge.getContext().getAssets().open("public/index.html").readAllBytes());
    // The greedy dotall pattern removes the first script tag through the last closing script tag
    // that follows nativeBridge.
    assertEquals(html.replace("<head>", "<head>\n\n"), page.replaceFirst("(?s)<script .*nativeBridge.*</script>", ""));
  }
}
