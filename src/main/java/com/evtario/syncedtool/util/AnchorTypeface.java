/*
 * Registers a bundled icon font with the Iconics library. Each Icon constant maps a name to one
 * character of the font. The name-to-character map is built on the first request and kept in a
 * static field, and so is the loaded Typeface. Icon.getTypeface gives back one shared
 * AnchorTypeface, which lets Iconics reach the font from any icon.
 */
package com.evtario.syncedtool.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.evtario.syncedtool.R;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * defines a new font icon included in this application for the usage with the {@link
 * com.mikepenz.iconics.view.IconicsImageView} or {@link com.mikepenz.iconics.IconicsDrawable}
 */
public class AnchorTypeface implements ITypeface {

	/**
	 * Shared by all instances; it stays null if loading fails, so the next getTypeface call tries
	 * again.
	 */
	private static Typeface typeface;
	private static HashMap<String, Character> mChars;

	@Override
	public IIcon getIcon(String key) {
		// valueOf needs the exact, case-sensitive constant name, such as "icon_share", and throws
		// IllegalArgumentException for any other key.
		return AnchorTypeface.Icon.valueOf(key);
	}

	@Override
	public HashMap<String, Character> getCharacters() {
		// Built from the enum on the first call, then the same map is returned afterwards.
		if (mChars == null) {
			HashMap<String, Character> aChars = new HashMap<String, Character>();
			for (Icon v : Icon.values()) {
				aChars.put(v.name(), v.character);
			}
			mChars = aChars;
		}
		return mChars;
	}

	@Override
	public int getIconCount() {
		// Keys are enum names, so the count is 48 even though icon_menu_backup and
		// icon_folder_backup share a character.
		return getCharacters().size();
	}

	@Override
	public List<String> getIcons() {
		// Builds a new list on each call, in the order the constants are declared.
		List<String> icons = new LinkedList<String>();
		for (Icon v : Icon.values()) {
			icons.add(v.name());
		}
		return icons;
	}

	@Override
	public Typeface getTypeface(Context context) {

		if (typeface == null) {
			try {
				// A failed load returns null without caching, so later calls attempt the load
				// again.
				typeface = ResourcesCompat.getFont(context, R.font.axcient_icon_fonts);
			} catch (Exception e) {
				return null;
			}
		}
		return typeface;
	}

	@Override
	public String getFontName() {
		return "ExampleIconFont";
	}

	@Override
	public String getVersion() {
		return "1.0.0";
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public String getUrl() {
		return "";
	}

	@Override
	public String getAuthor() {
		return "Example Corp";
	}

	@Override
	public String getLicense() {
		return "";
	}

	@Override
	public String getLicenseUrl() {
		return "";
	}

	@Override
	public String getMappingPrefix() {
		return "axc";
	}

	/**
	 * Each constant carries its glyph character; different names may map to the same character and
	 * then draw the same glyph.
	 */
	public enum Icon implements IIcon {
		icon_share('\ue97f'),
		icon_rename('\ue932'),
		icon_move('\ue94d'),
		icon_trash('\ue981'),
		icon_lock('\ue94b'),
		icon_unlock('\ue954'),
		icon_menu_files('\ue919'),
		icon_menu_share_links('\ue98c'),
		icon_menu_recent_files('\ue90f'),
		icon_menu_star('\ue980'),
		icon_menu_backup('\ue914'),
		icon_menu_upload('\ue922'),
		icon_folder('\ue913'),
		icon_folder_backup('\ue914'),
		icon_folder_shared('\ue917'),
		icon_folder_upload('\ue98a'),
		icon_folder_shared_by_me('\ue997'),
		icon_folder_shared_with_me('\ue916'),
		icon_txt('\ue943'),
		icon_document('\ue938'),
		icon_word('\ue97d'),
		icon_excel('\ue97a'),
		icon_spreadsheet('\ue942'),
		icon_code('\ue903'),
		icon_zip('\ue944'),
		icon_rar('\ue941'),
		icon_compressed('\ue904'),
		icon_image('\ue93a'),
		icon_audio('\ue902'),
		icon_video('\ue908'),
		icon_software('\ue9af'),
		icon_psd('\ue93f'),
		icon_ai('\ue936'),
		icon_drawing('\ue900'),
		icon_outlook('\ue93e'),
		icon_presentation('\ue97c'),
		icon_storagetable('\ue905'),
		icon_executable('\ue9ac'),
		icon_system('\ue907'),
		icon_pdf('\ue93d'),
		icon_font('\ue90e'),
		icon_web('\ue909'),
		icon_html('\ue939'),
		icon_pst('\ue940'),
		icon_dcm('\ue937'),
		icon_message('\ue93c'),
		icon_indesign('\ue93b'),
		icon_blankgeneric('\ue906');

		/**
		 * Created lazily on first use, so one AnchorTypeface serves all constants.
		 */
		private static ITypeface typeface;
		char character;

		Icon(char character) {
			this.character = character;
		}

		@Override
		public String getFormattedName() {
			// For example, icon_share becomes "{icon_share}".
			return "{" + name() + "}";
		}

		@Override
		public char getCharacter() {
			return character;
		}

		@Override
		public String getName() {
			return name();
		}

		@Override
		public ITypeface getTypeface() {
			if (typeface == null) {
				typeface = new AnchorTypeface();
			}
			return typeface;
		}
	}
}
