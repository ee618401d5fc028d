// Library code that R8 merged into CardAdapter; the real library runs it. Not built.
// OneTrust UI internals: modes 1-3 (filter/checkbox rows and vendor disclosures) of CardAdapter.

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger
import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration
import com.onetrust.otpublishers.headless.UI.UIProperty.a_2
import com.onetrust.otpublishers.headless.UI.UIProperty.f_2
import com.onetrust.otpublishers.headless.UI.UIProperty.g_2
import com.onetrust.otpublishers.headless.UI.adapter.B_2
import com.onetrust.otpublishers.headless.UI.adapter.l_2
import com.onetrust.otpublishers.headless.UI.adapter.q_2
import com.onetrust.otpublishers.headless.UI.fragment.m_2
import com.onetrust.otpublishers.headless.UI.fragment.s_2
import app.dispatch.FontProperty
import app.ui.text.TextProperty
import app.util.CorruptionHandler
import app.util.VendorFilterUtil
import app.ui.clicks.VendorClickListener
// ----
    constructor(jsonArray: JSONArray?, hashMap: Map<String, String?>, uiProperty: a_2?, otConfiguration: OTConfiguration?, fragment: m_2?) : super() {
        // Mode 1 keeps the filter rows in source, the UI property in listener, the configuration
        // in data and the fragment in extra. These five untyped fields hold different things in
        // each mode, so every cast elsewhere depends on viewType.
        viewType = 1
        state = HashMap<String, String?>()
        source = jsonArray
        listener = uiProperty
        data = otConfiguration
        extra = fragment
        // This copy replaces the map assigned two lines above, so later changes made through state
        // do not reach the caller's map, and changes to the caller's map do not reach state.
        state = HashMap(hashMap)
    }

    constructor(jsonArray: JSONArray?, list: List<String?>, otConfiguration: OTConfiguration?, multiHelper: MultiHelper, fragment: s_2?) : super() {
        // Mode 2 keeps the filter property taken from multiHelper.first in state, the
        // configuration in extra, the fragment in listener and a copy of the selected id list in
        // data.
        viewType = 2
        source = jsonArray
        state = multiHelper.first as f_2?
        extra = otConfiguration
        listener = fragment
        data = ArrayList(list)
    }

// ----
    constructor(jsonObject: JSONObject?, otPublishersHeadlessSDK: OTPublishersHeadlessSDK?, uiProperty: g_2?, purposeData: JSONObject?, otConfiguration: OTConfiguration?) : super() {
        // Mode 3 keeps the vendor JSON in data, the SDK in extra, the UI property in source, the
        // purpose map in state and the configuration in listener.
        viewType = 3
        data = jsonObject
        extra = otPublishersHeadlessSDK
        source = uiProperty
        state = purposeData
        listener = otConfiguration
    }

// ----
    fun applyTextStyle(textView: TextView, textProperty: TextProperty) {
        // The configuration is read from data when viewType is 1 and from extra otherwise, which
        // are the fields where modes 1 and 2 store it; mode 3 keeps it in listener.
        val configuration = (if (viewType == 1) data else extra) as OTConfiguration?
        val fontProperty = textProperty.font as FontProperty
        val fontName = fontProperty.fontName as String?

        var typeface: Typeface? = null
        // Unless a_2.m(fontName) is true, the typeface is looked up in the configuration's map; a
        // null configuration or a missing entry leaves it null, and the style path below is used.
        if (!com.onetrust.otpublishers.headless.Internal.a_2.m(fontName))
            typeface = configuration?.getOtTypeFaceMap(fontName)

        if (typeface != null) {
            textView.setTypeface(typeface)
        } else {
            // Without a mapped typeface, the style from resolveStyle is combined with the family
            // through Typeface.create(family, style) when a_2.m(family) is false; otherwise the
            // view's current typeface is restyled.
            val style = FontProperty.resolveStyle(textView, fontProperty.style)
            val family = fontProperty.family as String?
            textView.setTypeface(if (!com.onetrust.otpublishers.headless.Internal.a_2.m(family)) Typeface.create(family, style) else Typeface.create(textView.getTypeface(), style))
        }

        if (!com.onetrust.otpublishers.headless.Internal.a_2.m(fontProperty.size as String?)) {
            // The size string is parsed with toFloat, so a non-numeric value throws
            // NumberFormatException, which this method does not catch.
            textView.textSize = (fontProperty.size as String).toFloat()
        }

        if (!com.onetrust.otpublishers.headless.Internal.a_2.m(textProperty.color as String?)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; that
            // exception is also left to the caller.
            textView.setTextColor(Color.parseColor(textProperty.color as String?))
        }

        // The text setting is applied last, after the typeface, size and colour.
        CorruptionHandler.applyTextSetting(textView, textProperty.text as String?)
    }

    fun bindPurposeList(holder: B_2, jsonObject: JSONObject, jsonArray: JSONArray?) {
        // state holds the purpose map in mode 3, whose bind branch calls this method.
        val purposes = state as JSONObject?
        if (VendorFilterUtil.isEmptyArray(jsonArray) || VendorFilterUtil.isEmptyObject(purposes)) {
            // A row with no purpose ids or no purpose map hides holder.a and binds no nested list.
            holder.a.visibility = View.GONE
        } else {
            var itemView: JSONObject? = null
            val selectedPurposes = JSONArray()
            for (i in 0 until jsonArray!!.length()) {
                // Only ids of 10 or less are kept, and each is looked up by its string form as a
                // key in the purpose map. For ids [1, 11, 3], keys "1" and "3" are read and 11 is
                // skipped. A missing key throws JSONException, which the bind branch's catch logs.
                if (jsonArray.getInt(i) <= 10) {
                    itemView = purposes!!.getJSONObject(jsonArray.get(i).toString())
                    selectedPurposes.put(itemView)
                }
            }
            val textColor: String?
            val configuredColor: String? = (source as g_2).g.color as String?
            if (com.onetrust.otpublishers.headless.Internal.a_2.m(configuredColor)) {
                textColor = jsonObject.optString("PcTextColor")
            } else {
                textColor = configuredColor
            }
            // The selected purposes, the colour, the UI property and the configuration go to a
            // nested adapter that holder.j shows.
            val purposeAdapter = androidx.mediarouter.app.y_2(selectedPurposes, textColor, source as g_2, listener as OTConfiguration?, null, null)
            holder.j.layoutManager = LinearLayoutManager(1)
            holder.j.adapter = purposeAdapter
        }
    }

    fun applyVendorStyles(json: JSONObject, holder: B_2) {
        var str: String?
        val config = listener as OTConfiguration?
        val uiProperty = source as g_2?
        try {
            // With a UI property, the colour is its g.color unless a_2.m rejects it, in which case
            // PcTextColor is used; without a UI property, PcTextColor is always used.
            if (uiProperty != null) {
                val a = uiProperty.g.color as String?
                str = if (com.onetrust.otpublishers.headless.Internal.a_2.m(a)) json.optString("PcTextColor") else a
                val font = uiProperty.g.font as FontProperty
                // One parsed size is applied to all nine text views. After that, applyFontFamily's
                // text setting and then applyFont run for each view with the same font property.
                if (!com.onetrust.otpublishers.headless.Internal.a_2.m(font.size as String?)) {
                    val parseFloat = java.lang.Float.parseFloat(font.size as String?)
                    holder.b.textSize = parseFloat
                    holder.f.textSize = parseFloat
                    holder.e.textSize = parseFloat
                    holder.g.textSize = parseFloat
                    holder.d.textSize = parseFloat
                    holder.i.textSize = parseFloat
                    holder.c.textSize = parseFloat
                    holder.h.textSize = parseFloat
                    holder.a.textSize = parseFloat
                }
                applyFontFamily(holder, uiProperty)
                val property = uiProperty.g.font as FontProperty
                CorruptionHandler.applyFont(holder.b, property, config)
                CorruptionHandler.applyFont(holder.f, property, config)
                CorruptionHandler.applyFont(holder.e, property, config)
                CorruptionHandler.applyFont(holder.g, property, config)
                CorruptionHandler.applyFont(holder.d, property, config)
                CorruptionHandler.applyFont(holder.i, property, config)
                CorruptionHandler.applyFont(holder.c, property, config)
                CorruptionHandler.applyFont(holder.h, property, config)
                CorruptionHandler.applyFont(holder.a, property, config)
            } else {
                str = json.optString("PcTextColor")
            }
            // All nine views receive the same colour.
            holder.b.setTextColor(Color.parseColor(str))
            holder.f.setTextColor(Color.parseColor(str))
            holder.e.setTextColor(Color.parseColor(str))
            holder.g.setTextColor(Color.parseColor(str))
            holder.d.setTextColor(Color.parseColor(str))
            holder.i.setTextColor(Color.parseColor(str))
            holder.c.setTextColor(Color.parseColor(str))
            holder.h.setTextColor(Color.parseColor(str))
            holder.a.setTextColor(Color.parseColor(str))
        } catch (e: Exception) {
            // Any exception, such as an unparseable size or colour, is logged and stops styling at
            // that point, so views not yet reached keep whatever style they had.
            com.google.android.gms.internal.atv_ads_framework.a_2.t(
                "Error while applying styles to Vendor disclosures, err : ",
                e,
                "OneTrust",
                6
            )
        }
    }

// ----
            1, 2 -> length = (source as JSONArray).length()
            else -> {
                // Modes 1 and 2 count the rows of source. Mode 3 counts the disclosures array in
                // data; a missing array gives 0 after logging, so the list shows nothing.
                return try {
                    (data as JSONObject).getJSONArray("disclosures").length()
                } catch (e: JSONException) {
                    OTLogger.c("OneTrust", 6, "Error on populating disclosures")
                    0
                }
            }
// ----
            1 -> {
                val filterHolder: l_2 = holder as l_2
                // Because the holder is not recyclable, it is not reused for another position.
                filterHolder.setIsRecyclable(false)
                val textView: TextView = filterHolder.a
                val checkBox: CheckBox = filterHolder.b
                var type: String = ""
                var customGroupId: String = ""
                try {
                    // The row is read at the holder's adapter position. A JSONException from any
                    // of the three reads returns before styling and before the click listener is
                    // set, so such a row has no listener.
                    val item: JSONObject = (source as JSONArray).getJSONObject(filterHolder.getAdapterPosition())
                    type = item.getString("Type")
                    textView.text = item.getString("GroupName")
                    customGroupId = item.getString("CustomGroupId")
                    OTLogger.c("OneTrust", 4, "Purposes to pass on apply filters : ${state as HashMap<*, *>}")
                    // The checkbox is ticked when the selected map in state has this row's
                    // CustomGroupId as a key.
                    val containsKey: Boolean = (state as HashMap<String, String?>).containsKey(customGroupId)
                    OTLogger.c("OTPurposeListAdapter", 3, "purpose status : $containsKey")
                    checkBox.isChecked = containsKey
                    checkBox.contentDescription = "Filter"
                    textView.labelFor = 2131362960
                } catch (e: JSONException) {
                    com.google.android.gms.internal.atv_ads_framework.a_2.v("error while parsing ", e, "OneTrust", 6)
                    return
                }
                try {
                    val uiProperty: a_2? = listener as a_2?
                    if (uiProperty != null) {
                        // Styling runs only when mode 1 has a UI property, and the checkbox is
                        // tinted only when a_2.m is false for both uiProperty.h and the text
                        // colour.
                        applyTextStyle(textView, uiProperty.m)
                        if (!com.onetrust.otpublishers.headless.Internal.a_2.m(uiProperty.h)
                            && !com.onetrust.otpublishers.headless.Internal.a_2.m(uiProperty.m.color as String?)
                        ) {
                            VendorFilterUtil.tintCheckBox(checkBox, Color.parseColor(uiProperty.h), Color.parseColor(uiProperty.m.color as String?))
                        }
                        VendorFilterUtil.setLineBreakColor(filterHolder.c, uiProperty.b)
                        if (filterHolder.getAdapterPosition() == 0) {
                            OTLogger.c("OT_Automation", 3, "setLineBreakColor Vendor Filter List: ${uiProperty.b}")
                        }
                    }
                    // The listener gets the adapter, the holder, and the group id and type read
                    // above, with kind 2.
                    checkBox.setOnClickListener(VendorClickListener(this, filterHolder, customGroupId, type, 2))
                } catch (e2: JSONException) {
                    com.google.android.gms.internal.atv_ads_framework.a_2.v("error while parsing ", e2, "OneTrust", 6)
                }
            }
            2 -> {
                val optionHolder: q_2 = holder as q_2
                var isSelected: Boolean = false
                optionHolder.setIsRecyclable(false)
                val textView2: TextView = optionHolder.a
                val checkBox2: CheckBox = optionHolder.b
                val jsonObject: JSONObject
                val groupName: String
                try {
                    // As in mode 1, a failed read of the row returns before anything else is
                    // bound.
                    jsonObject = (source as JSONArray).getJSONObject(optionHolder.getAdapterPosition())
                    groupName = jsonObject.getString("GroupName")
                    textView2.text = groupName
                } catch (e3: JSONException) {
                    com.google.android.gms.internal.atv_ads_framework.a_2.v("error while parsing ", e3, "OneTrust", 6)
                    return
                }
                (state as f_2?)?.let { filterProperty ->
                    try {
                        // This block runs only when state holds a filter property; otherwise the
                        // row shows only its group name, with no tick, style or listener.
                        textView2.labelFor = 2131362073
                        val checkBoxColor = filterProperty.j
                        val textColor: String? = filterProperty.l.color as String?
                        val customGroupId: String = jsonObject.getString("CustomGroupId")
                        // The row is ticked when any entry of data, once trimmed, equals
                        // CustomGroupId, so an entry " C0002 " matches the id C0002; the loop
                        // stops at the first match.
                        for (s: Any? in data as ArrayList<*>) {
                            if ((s as String).trim() == customGroupId) {
                                isSelected = true
                                break
                            }
                        }
                        OTLogger.c("OTPurposeListAdapter", 3, "CategoryName : $groupName, purpose status : $isSelected")
                        checkBox2.isChecked = isSelected
                        applyTextStyle(textView2, filterProperty.l)
                        // Both colour strings go to Color.parseColor, and the catch below takes
                        // only JSONException.
                        VendorFilterUtil.tintCheckBox(checkBox2, Color.parseColor(checkBoxColor), Color.parseColor(textColor))
                        VendorFilterUtil.setLineBreakColor(optionHolder.c, filterProperty.b)
                        if (optionHolder.getAdapterPosition() == 0) {
                            OTLogger.c("OT_Automation", 3, "setLineBreakColor SDK Filter List: ${filterProperty.b}")
                        }
                        checkBox2.contentDescription = "Filter"
                        // The click listener gets the same colours and group id that were used to
                        // draw the row.
                        checkBox2.setOnClickListener(OptionClickListener(this, optionHolder, checkBoxColor, textColor, customGroupId))
                    } catch (e6: JSONException) {
                        com.google.android.gms.internal.atv_ads_framework.a_2.v("error while parsing ", e6, "OneTrust", 6)
                    }
                }
            }
            else -> {
                val disclosureHolder: B_2 = holder as B_2
                try {
                    // Nothing is bound or styled when the preference-center data is null.
                    val preferenceCenterData: JSONObject? = (extra as OTPublishersHeadlessSDK).getPreferenceCenterData()
                    val disclosures: JSONArray = (data as JSONObject).getJSONArray("disclosures")
                    preferenceCenterData?.let { jsonObject ->
                        applyVendorStyles(jsonObject, disclosureHolder)
                        // The local names do not match what the views show: key (holder.f) gets
                        // the identifier or name, typeLabel (holder.g) the type, storageIdentifier
                        // (holder.d) the domain caption, type (holder.i) the domain, and domain
                        // (holder.h) the lifespan.
                        val vlStorageId: TextView = disclosureHolder.b
                        val storageIdentifier: TextView = disclosureHolder.d
                        val keyLabel: TextView = disclosureHolder.e
                        val key: TextView = disclosureHolder.f
                        val typeLabel: TextView = disclosureHolder.g
                        val type: TextView = disclosureHolder.i
                        val domainLabel: TextView = disclosureHolder.c
                        val domain: TextView = disclosureHolder.h
                        val purposesLabel: TextView = disclosureHolder.a
                        try {
                            vlStorageId.text = jsonObject.optString("PCenterVendorListStorageIdentifier")
                            // The key shows the identifier. When a_2.m rejects the identifier, the
                            // name is used; when the name is rejected too, both the key and its
                            // caption holder.b are hidden.
                            if (!com.onetrust.otpublishers.headless.Internal.a_2.m(disclosures.getJSONObject(position).optString("identifier"))) {
                                key.text = disclosures.getJSONObject(position).optString("identifier")
                            } else if (com.onetrust.otpublishers.headless.Internal.a_2.m(disclosures.getJSONObject(position).optString("name"))) {
                                key.visibility = View.GONE
                                disclosureHolder.b.visibility = View.GONE
                            } else {
                                key.text = disclosures.getJSONObject(position).optString("name")
                            }
                            keyLabel.text = jsonObject.optString("PCenterVendorListStorageType")
                            // The type and its caption are hidden when a_2.m rejects the type.
                            if (!com.onetrust.otpublishers.headless.Internal.a_2.m(disclosures.getJSONObject(position).optString("type"))) {
                                typeLabel.text = disclosures.getJSONObject(position).optString("type")
                            } else {
                                typeLabel.visibility = View.GONE
                                keyLabel.visibility = View.GONE
                            }
                            storageIdentifier.text = jsonObject.optString("PCenterVendorListStorageDomain")
                            // The domain row is hidden only when the key is absent; a domain that
                            // is present but empty is still shown.
                            if (disclosures.getJSONObject(position).has("domain")) {
                                type.text = disclosures.getJSONObject(position).optString("domain")
                            } else {
                                storageIdentifier.visibility = View.GONE
                                type.visibility = View.GONE
                            }
                            domainLabel.text = jsonObject.optString("PCenterVendorListLifespan")
                            val itemView: JSONObject = disclosures.getJSONObject(position)
                            // optLong gives 0 when maxAgeSeconds is missing or not a number, and
                            // formatLifespan then receives that 0.
                            val optLong: Long = itemView.optLong("maxAgeSeconds")
                            domain.text = CorruptionHandler.formatLifespan(optLong, jsonObject)
                            purposesLabel.text = jsonObject.optString("PCenterVendorListStoragePurposes")
                            val optJSONArray: JSONArray? = disclosures.getJSONObject(position).optJSONArray("purposes")
                            // The purpose ids of this disclosure fill the nested list;
                            // optJSONArray gives null when the key is missing.
                            this@CardAdapter.bindPurposeList(disclosureHolder, jsonObject, optJSONArray)
                        } catch (e: Exception) {
                            // Any failure while filling the fields is logged, and the views set
                            // before it stay as they are.
                            com.google.android.gms.internal.atv_ads_framework.a_2.t(
                                "Error on populating disclosures, err : ",
                                e,
                                "OneTrust",
                                6
                            )
                        }
                    }
                } catch (e2: Exception) {
                    // The outer catch covers a failed getPreferenceCenterData call, a missing
                    // disclosures array, or a wrong cast of data or extra.
                    com.google.android.gms.internal.atv_ads_framework.a_2.t(
                        "Error on populating disclosures, err : ",
                        e2,
                        "OneTrust",
                        6
                    )
                }
            }
// ----
            1 -> {
                // Each mode inflates its own layout into its own holder class, and the bind
                // branches cast the holder back to that class.
                return l_2(androidx.activity.b_2.h(viewGroup, 2131558815, viewGroup, false))
            }
            2 -> {
                return q_2(androidx.activity.b_2.h(viewGroup, 2131558817, viewGroup, false))
            }
            else -> {
                return B_2(androidx.activity.b_2.h(viewGroup, 2131558836, viewGroup, false))
            }
// ----

    companion object {
        /**
         * Applies the UI property's g.text through applyTextSetting to the same nine views, in the
         * order that applyVendorStyles sizes them.
         */
        fun applyFontFamily(holder: B_2, uiProperty: g_2) {
            val d = uiProperty.g.text as String? // Cast to String? to handle null
            CorruptionHandler.applyTextSetting(holder.b, d)
            CorruptionHandler.applyTextSetting(holder.f, d)
            CorruptionHandler.applyTextSetting(holder.e, d)
            CorruptionHandler.applyTextSetting(holder.g, d)
            CorruptionHandler.applyTextSetting(holder.d, d)
            CorruptionHandler.applyTextSetting(holder.i, d)
            CorruptionHandler.applyTextSetting(holder.c, d)
            CorruptionHandler.applyTextSetting(holder.h, d)
            CorruptionHandler.applyTextSetting(holder.a, d)
        }
    }
// ----
