/*
 * Mirrors string resource ids from R as public constants, so that code of the cutter screens can
 * reference them through one class. The names are kept exactly as the resources are named. The
 * values are the same ints as the R fields, so they work with getString and Toast as any resource
 * id would.
 */
package com.fenvaro.basscutter;

/** String ids of the cutter screens. */
public final class CutterStrings {
   public static final int cutter_cancel_save = R.string.cutter_cancel_save;
   public static final int cutter_fade_in_value = R.string.cutter_fade_in_value;
   public static final int cutter_fade_out_value = R.string.cutter_fade_out_value;
   public static final int cutter_pitch_value = R.string.cutter_pitch_value;
   public static final int cutter_saved = R.string.cutter_saved;
   public static final int cutter_tempo_value = R.string.cutter_tempo_value;
   public static final int cutter_volume_value = R.string.cutter_volume_value;
   public static final int music_eq_lbl_rename_file_failed = R.string.music_eq_lbl_rename_file_failed;
   public static final int music_eq_lbl_rename_file_success = R.string.music_eq_lbl_rename_file_success;
   public static final int music_eq_name_already_exists = R.string.music_eq_name_already_exists;
   public static final int name_can_not_empty = R.string.name_can_not_empty;
   public static final int photos_printingskus_photobook_buyflow_gift_message_character_unsupported =
         R.string.photos_printingskus_photobook_buyflow_gift_message_character_unsupported;
   public static final int saving = R.string.saving;
}
