// The app's start on this machine: starts the SID service stand-in, points the app at it and opens the
// launcher activity that the manifest names under Robolectric (the app's host here), then prints what
// that screen shows, following the screens that it hands over to at once.
// Run: mvn -q test -Dtest=StartApp
package sidstub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnonix.pelnonix.JavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SidService service = SidService.start(0);
        service.trustIt();
        System.out.println("SID service stand-in: " + service.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            if (activity.isFinishing()) {
                System.out.println("Screen: " + screen.getSimpleName() + " hands over to the next");
            } else {
                System.out.println("Screen: " + screen.getSimpleName() + "\n  title: " + activity.getTitle());
                show(activity.getWindow().getDecorView());
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        service.stop();
    }

    private static void show(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            System.out.println("  page: " + url);
            Object page = shadowOf((WebView) view).getJavascriptInterface("Android");
            if (page instanceof JavaScriptInterface && url.endsWith("prereg_one.html")) {
                System.out.println("  page texts: " + ((JavaScriptInterface) page).revregUpdateStrings().replace("%", " | "));
            } else if (page instanceof JavaScriptInterface && url.endsWith("home.html")) {
                System.out.println("  page texts: " + ((JavaScriptInterface) page).mainScreenUpdateStrings().replace("%", " | "));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
