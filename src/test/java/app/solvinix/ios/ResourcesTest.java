/*
 * Checks that the app's compiled resources resolve under Robolectric's test application: manifest
 * attributes, every generated R id, and sample values of several resource kinds. Each test reads
 * from the Application and Resources fields, which are taken from RuntimeEnvironment when the test
 * instance is built. Theme colors go through a helper that reads one attribute and then recycles
 * the TypedArray.
 */
package app.solvinix.ios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Loads the app's resources through R's ids in the app that Robolectric starts from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void appStartsWithItsLabelIconAndTheme() {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals("app.solvinix.ios", app.getPackageName());
    assertEquals("App", info.loadLabel(app.getPackageManager()).toString());
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void everyFieldOfRNamesItsResourceAtItsId() throws IllegalAccessException {
    int count = 0;
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getDeclaredFields()) {
        // R's fields are static ints, so reading them needs no instance.
        int id = field.getInt(null);
        // Style fields swap dots for underscores, so Theme_App_SplashScreen must become
        // Theme.App.SplashScreen to match the resource name.
        String name = type.getSimpleName().equals("style") ? field.getName().replace('_', '.') : field.getName();
        assertEquals("app.solvinix.ios:" + type.getSimpleName() + "/" + name, res.getResourceName(id));
        count++;
      }
    }
    // The total counts fields across all nested R classes, so adding or removing any resource
    // changes it.
    assertEquals(601, count);
  }

  @Test
  public void colorLoads() {
    assertEquals(0xFF023C69, res.getColor(R.color.colorPrimary, null));
  }

  @Test
  public void drawableAndMipmapLoadAsBlankImages() {
    BitmapDrawable drawable = (BitmapDrawable) res.getDrawable(R.drawable.splashscreen_logo, null);
    BitmapDrawable icon = (BitmapDrawable) res.getDrawable(R.mipmap.ic_launcher_round, null);
    assertEquals(1, drawable.getBitmap().getWidth());
    // A pixel of 0 is fully transparent, so the launcher icon is blank at its corner.
    assertEquals(0, icon.getBitmap().getPixel(0, 0));
  }

  @Test
  public void stringsAndIntegerLoad() {
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }

  @Test
  public void rawFileLoads() throws Exception {
    try (InputStream keep = res.openRawResource(R.raw.keep)) {
      assertTrue(new String(keep.readAllBytes(), StandardCharsets.UTF_8).contains("tools:keep=\"@drawable/*,@raw/*\""));
    }
  }

  @Test
  public void stylesApplyToATheme() {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(R.style.AppTheme, true);
    assertEquals(0xFF023C69, themeColor(theme, android.R.attr.colorPrimary));
    // The true flag forces the splash style's attributes over those already applied from AppTheme.
    theme.applyStyle(R.style.Theme_App_SplashScreen, true);
    assertEquals(0xFFFFFFFF, themeColor(theme, android.R.attr.windowBackground));
  }

  private static int themeColor(Resources.Theme theme, int attr) {
    TypedArray values = theme.obtainStyledAttributes(new int[] {attr});
    try {
      // Index 0 is the only attribute requested; 0 is returned if the theme leaves it unset.
      return values.getColor(0, 0);
    } finally {
      // Recycling in finally releases the array even when getColor throws.
      values.recycle();
    }
  }
}
