/*
 * Translates a key into text for the locale of the current calculation. The locale comes from the
 * calculator variable "__locale__"; if that is null it is evaluated as a formula, and otherwise
 * the general context locale is used. A key with no direct translation is mapped from an old
 * spelling to a new key through the nested enum. That key is then looked up in the client's full
 * key-value table, and if that also fails the mapped key itself is returned.
 */
package com.fr.function;

import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.Function;

import java.util.Locale;

public class I18N extends AbstractFunction {

	@Override
    public Object run(Object[] args) {
		if (args.length < 1) {
			return Primitive.ERROR_NAME;
		}
		// eval is attempted only when resolveVariable yields null. An evaluation error is logged,
		// and the context locale stays in use.
		Object localeObject = this.getCalculator().resolveVariable("__locale__");
		if (localeObject == null) {
			try {
				localeObject = this.getCalculator().eval("=$__locale__");
			} catch (UtilEvalError e) {
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
			}
		}
		Locale locale = GeneralContext.getLocale();
		// Any value that is not a Locale object, such as a plain language string, is ignored.
		if (localeObject instanceof Locale) {
			locale = (Locale) localeObject;
		}
		try {
			String rawKey = GeneralUtils.objectToString(args[0]);
			String value = InterProviderFactory.getProvider().getLocText(rawKey, locale);
			// When the provider hands back the key unchanged, that is taken to mean no translation
			// exists, so the compatibility path is tried.
			if (!StringUtils.equals(rawKey, value)) {
				return value;
			}
			String newKey = I18nCompatibleUtils.getNewKeyFromOldKey(rawKey);
			// The new key is looked up in the client provider's entire key-value map for the same
			// locale, not through getLocText.
			value = (String) InterProviderFactory.getClientProvider().getEntireKV(locale).get(newKey);
			if (!StringUtils.isEmpty(value)) {
				return value;
			}
			// With neither a mapping nor a translation this is the raw key itself, so the caller
			// sees key text rather than an empty result.
			return newKey;
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
			// On any failure the first argument is returned exactly as given, not its string form.
			return args[0];
		}
	}

	/**
	 * 参数表达式被'='调用的类型
	 *
	 * @see Function#REPORT
	 */
	@Override
	public Function.Type getType() {
		return Function.REPORT;
	}

	/**
	 * Pairs old key spellings with their replacement keys. Several old keys may share one new key;
	 * for example "FR-Engine_Print" and "Print" both map to "Fine-Engine_Print".
	 */
	private enum I18nCompatibleUtils {
		ReportServerP_First("ReportServerP-First", "Fine-Engine_Report_ReportServerP_First"),
		ReportServerP_Previous("ReportServerP-Previous", "Fine-Engine_Report_ReportServerP_Previous"),
		ReportServerP_Next("ReportServerP-Next", "Fine-Engine_ReportServerP_Next"),
		ReportServerP_Last("ReportServerP-Last", "Fine-Engine_Report_ReportServerP_Last"),
		ReportServerP_PDF("ReportServerP-PDF", "Fine-Engine_Report_ReportServerP_PDF"),
		Verify_Data_Verify("Verify-Data_Verify", "Fine-Engine_Verify_Data_Verify"),
		PageSetup_Page_Setup("PageSetup-Page_Setup", "Fine-Engine_Report_PageSetup_Page_Setup"),
		PrintP_Print_Preview("PrintP-Print_Preview", "Fine-Engine_Report_PrintP_Print_Preview"),
		Engine_Email("Email", "Fine-Engine_Basic_Email"),
		Engine_Print("FR-Engine_Print", "Fine-Engine_Print"),
		Engine_Print_Compatible("Print", "Fine-Engine_Print"),
		Engine_Export("Export", "Fine-Engine_Export"),
		Engine_Export_Excel_Page("FR-Engine_Export_Excel_Page", "Fine-Engine_Export_Excel_Page"),
		Engine_Export_Excel_Simple("FR-Engine_Export_Excel_Simple", "Fine-Engine_Export_Excel_Simple"),
		Engine_Export_Excel_Simple_Alias("Export-Excel-Simple", "Fine-Engine_Export_Excel_Simple"),
		Engine_Export_Excel_PageToSheet("FR-Engine_Export_Excel_PageToSheet", "Fine-Engine_Export_Excel_PageToSheet"),
		Engine_Export_Offline_Html("Export-Offline-Html", "Fine-Engine_Export_Offline_Html"),
		Utils_Submit("Utils-Submit", "Fine-Engine_Utils_Submit"),
		Utils_Print_Client("Utils-Print[Client]", "Fine-Engine_Utils_Print[Client]"),
		Utils_Flash_Print_Client("FR-Engine_Utils_Flash_Print[Client]", "Fine-Engine_Utils_Flash_Print[Client]"),
		Engine_Add_Record("FR-Engine_Add_Record", "Fine-Engine_Add_Record"),
		Engine_Delete_Column_Row("FR-Engine_Delete_Column_Row", "Fine-Engine_Delete_Column_Row"),
		Engine_Write_Clear("FR-Engine-Write_Clear", "Fine-Engine_Write_Clear"),
		Engine_Write_Stash("FR-Engine-Write_Stash", "Fine-Engine_Write_Stash"),
		Utils_Import_Excel_Data("Utils-Import_Excel_Data", "Fine-Engine_Utils_Import_Excel_Data"),
		Utils_Import_Excel_Data_Customized("FR-Engine-Utils-Import_Excel_Data_Customized", "Fine-Engine_Utils_Import_Excel_Data_Customized"),
		Utils_Import_Excel_Repeat("FR-Engine_Excel_Import_Repeat", "Fine-FR-Engine_Excel_Import_Repeat"),
		Utils_Excel_Import_Cover("FR-Engine_Excel_Import_Cover", "Fine-Engine_Excel_Import_Cover"),
		Utils_Excel_Import_Clean("FR-Engine_Excel_Import_Clean", "Fine-Engine_Excel_Import_Clean"),
		Utils_Excel_Import_Append("FR-Engine_Excel_Import_Append", "Fine-Engine_Excel_Import_Append"),
		Engine_Add("Add", "Fine-Engine_Add"),
		Engine_Record("Record", "Fine-Engine_Record"),
		Engine_Row("Row", "Fine-Engine_Report_Row"),
		Engine_Delete_Column("Utils-Delete_Column", "Fine-Engine_Report_Utils_Delete_Column"),
		Engine_Report("Report", "Fine-Engine_Report");
		// 其余默认兼容旧key
		private final String rawKey;
		private final String newKey;

		I18nCompatibleUtils(String rawKey, String newKey) {
			this.rawKey = rawKey;
			this.newKey = newKey;
		}

		public String getRawKey() {
			return rawKey;
		}

		public String getNewKey() {
			return newKey;
		}

		/**
		 * Scans the constants in declaration order and returns the new key of the first constant
		 * whose raw key equals oldKey. An empty or null key, or one with no match, is returned
		 * unchanged.
		 */
		public static String getNewKeyFromOldKey(String oldKey) {
			if (StringUtils.isEmpty(oldKey)){
				return oldKey;
			}
			for (I18nCompatibleUtils i18N : I18nCompatibleUtils.values()) {
				if (StringUtils.equals(i18N.getRawKey(), oldKey)) {
					return i18N.getNewKey();
				}
			}
			return oldKey;
		}

	}
}
