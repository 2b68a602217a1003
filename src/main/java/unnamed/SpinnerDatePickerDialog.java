/*
 * A DatePickerDialog that, on API level 24 only, uses reflection to replace the DatePicker's
 * internal delegate with the spinner delegate. It then re-initialises the picker with the given
 * date and swaps the selection divider drawable of the day, month and year spinners. The
 * constructor runs the patch right after the platform dialog is built, so the picker already
 * exists. findField resolves each private field by name first and falls back to the first declared
 * field of the expected type.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class SpinnerDatePickerDialog extends DatePickerDialog {
  public SpinnerDatePickerDialog(Context context, int themeResId, OnDateSetListener listener,
      int year, int monthOfYear, int dayOfMonth) {
    super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
    applySpinnerDelegate(context, year, monthOfYear, dayOfMonth);
  }

  private void applySpinnerDelegate(Context context, int year, int monthOfYear, int dayOfMonth) {
    // On every other API level the stock picker is left as built.
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
      return;
    }
    // Any reflection failure ends the patch and is logged, leaving the dialog in whatever state it
    // had reached.
    try {
      Field fieldDatePicker = findField(DatePickerDialog.class, DatePicker.class, "mDatePicker");
      if (fieldDatePicker == null) {
        return;
      }
      DatePicker datePickerInstance = (DatePicker) fieldDatePicker.get(this);
      @SuppressWarnings("JavaReflectionMemberAccess") Field fieldDelegate = findField(
          DatePicker.class, Class.forName("android.widget.DatePicker$DatePickerDelegate"),
          "mDelegate");
      if (fieldDelegate == null) {
        return;
      }
      Object mDelegate = fieldDelegate.get(datePickerInstance);
      Class<?> clazzSpinnerDelegate = Class.forName("android.widget.DatePickerSpinnerDelegate");
      // The picker already uses the spinner delegate, so nothing is replaced.
      if (mDelegate.getClass() == clazzSpinnerDelegate) {
        return;
      }
      // The delegate is built through its five-argument constructor: picker, context, attribute
      // set, default style attribute and default style resource.
      Constructor constructorSpinnerDelegate =
          clazzSpinnerDelegate.getDeclaredConstructor(DatePicker.class, Context.class,
              AttributeSet.class, int.class, int.class);
      constructorSpinnerDelegate.setAccessible(true);
      // Clearing the field and every child view before building the new delegate means only the
      // views that delegate adds remain in the picker.
      fieldDelegate.set(datePickerInstance, null);
      datePickerInstance.removeAllViews();
      mDelegate =
          constructorSpinnerDelegate.newInstance(datePickerInstance, context, null,
              android.R.attr.datePickerStyle, 0);
      fieldDelegate.set(datePickerInstance, mDelegate);
      // Sets the new delegate to the dialog's date, with this dialog as the date-change listener.
      datePickerInstance.init(year, monthOfYear, dayOfMonth, this);
      datePickerInstance.setCalendarViewShown(false);
      datePickerInstance.setSpinnersShown(true);

      // Each spinner is patched on its own, so a field that can't be found skips only that
      // spinner. The month block and the year block below repeat the same steps.
      Field fieldSpinnerMDayPicker =
          findField(clazzSpinnerDelegate, NumberPicker.class, "mDaySpinner");
      if (fieldSpinnerMDayPicker != null) {
        fieldSpinnerMDayPicker.setAccessible(true);
        NumberPicker numberPickerDay = (NumberPicker) fieldSpinnerMDayPicker.get(mDelegate);

        Field fieldSelectDivider =
            findField(NumberPicker.class, Drawable.class, "mSelectionDivider");
        if (fieldSelectDivider != null) {
          fieldSelectDivider.setAccessible(true);
          // The replacement divider is loaded from a colour resource through getDrawable.
          fieldSelectDivider.set(numberPickerDay,
              context.getResources().getDrawable(R.color.number_picker_line));
        }
      }

      Field fieldSpinnerMMonthPicker =
          findField(clazzSpinnerDelegate, NumberPicker.class, "mMonthSpinner");
      if (fieldSpinnerMMonthPicker != null) {
        fieldSpinnerMMonthPicker.setAccessible(true);
        NumberPicker numberPickerMonth = (NumberPicker) fieldSpinnerMMonthPicker.get(mDelegate);

        Field fieldMonthSelectDivider =
            findField(NumberPicker.class, Drawable.class, "mSelectionDivider");
        if (fieldMonthSelectDivider != null) {
          fieldMonthSelectDivider.setAccessible(true);
          fieldMonthSelectDivider.set(numberPickerMonth,
              context.getResources().getDrawable(R.color.number_picker_line));
        }
      }

      Field fieldSpinnerMYearPicker =
          findField(clazzSpinnerDelegate, NumberPicker.class, "mYearSpinner");
      if (fieldSpinnerMYearPicker != null) {
        fieldSpinnerMYearPicker.setAccessible(true);
        NumberPicker numberPickerYear = (NumberPicker) fieldSpinnerMYearPicker.get(mDelegate);

        Field fieldYearSelectDivider =
            findField(NumberPicker.class, Drawable.class, "mSelectionDivider");
        if (fieldYearSelectDivider != null) {
          fieldYearSelectDivider.setAccessible(true);
          fieldYearSelectDivider.set(numberPickerYear,
              context.getResources().getDrawable(R.color.number_picker_line));
        }
      }
    } catch (Exception e) {
      // The dialog still shows, with whatever part of the patch had completed.
      Log.e("SpinnerDatePickerDialog", "Unable to apply spinner delegate", e);
    }
  }

  /**
   * Looks only at fields declared on objectClass itself, not its superclasses. The type fallback
   * needs an exact class match, not a subclass, and returns null when neither lookup finds a
   * field. The returned field is already made accessible.
   */
  private static Field findField(Class objectClass, Class fieldClass, String expectedName) {
    try {
      Field field = objectClass.getDeclaredField(expectedName);
      field.setAccessible(true);
      return field;
    } catch (NoSuchFieldException e) {
      for (Field field : objectClass.getDeclaredFields()) {
        if (field.getType() == fieldClass) {
          field.setAccessible(true);
          return field;
        }
      }
    }
    return null;
  }
}
