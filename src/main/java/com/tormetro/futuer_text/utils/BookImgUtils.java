/*
 * Turns bracketed tokens such as [a01] or [d100] inside text into inline images, and tells whether
 * a string holds any such token. Each token is a public string constant. The static initializer
 * compiles each token into a literal regex and maps it to an int resource in one shared static
 * map. addSmiles finds every occurrence of every token in a Spannable and lays a fixed-size
 * ImageSpan over it. getSmiledText wraps a CharSequence and runs addSmiles on it, while
 * containsKey runs the same patterns over a plain String and stops at the first hit.
 */
package com.tormetro.futuer_text.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.tormetro.futuer_text.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static and no instance fields are declared, so the class is used only through
 * its static methods and token constants. Matching is literal and case-sensitive, and the brackets
 * belong to every token. So "a01" without brackets, "[A01]" or "[a1]" stays plain text, and only
 * the exact registered strings are turned into images.
 */
public class BookImgUtils {
    /**
     * Tokens of the a group run from [a01] to [a12]. Each constant is passed to addPattern in the
     * static block, and its string value is what text must contain, not the field name. Changing a
     * value here changes which text becomes an image. The drawable stays bound by the registration
     * line, which names the constant and the resource separately.
     */
    public static final String a01 = "[a01]";
    public static final String a02 = "[a02]";
    public static final String a03 = "[a03]";
    public static final String a04 = "[a04]";
    public static final String a05 = "[a05]";
    public static final String a06 = "[a06]";
    public static final String a07 = "[a07]";
    public static final String a08 = "[a08]";
    public static final String a09 = "[a09]";
    public static final String a10 = "[a10]";
    public static final String a11 = "[a11]";
    public static final String a12 = "[a12]";
    /**
     * Tokens of the b group run from [b01] to [b58]. No token holds a bracket between its outer
     * '[' and ']', so any match starts at a '[' and ends at the next ']'. Two different tokens can
     * therefore never overlap in the same text. In "[b01][b02]" the matches are the disjoint
     * ranges 0..5 and 5..10.
     */
    public static final String b01 = "[b01]";
    public static final String b02 = "[b02]";
    public static final String b03 = "[b03]";
    public static final String b04 = "[b04]";
    public static final String b05 = "[b05]";
    public static final String b06 = "[b06]";
    public static final String b07 = "[b07]";
    public static final String b08 = "[b08]";
    public static final String b09 = "[b09]";
    public static final String b10 = "[b10]";
    public static final String b11 = "[b11]";
    public static final String b12 = "[b12]";
    public static final String b13 = "[b13]";
    public static final String b14 = "[b14]";
    public static final String b15 = "[b15]";
    public static final String b16 = "[b16]";
    public static final String b17 = "[b17]";
    public static final String b18 = "[b18]";
    public static final String b19 = "[b19]";
    public static final String b20 = "[b20]";
    public static final String b21 = "[b21]";
    public static final String b22 = "[b22]";
    public static final String b23 = "[b23]";
    public static final String b24 = "[b24]";
    public static final String b25 = "[b25]";
    public static final String b26 = "[b26]";
    public static final String b27 = "[b27]";
    public static final String b28 = "[b28]";
    public static final String b29 = "[b29]";
    public static final String b30 = "[b30]";
    public static final String b31 = "[b31]";
    public static final String b32 = "[b32]";
    public static final String b33 = "[b33]";
    public static final String b34 = "[b34]";
    public static final String b35 = "[b35]";
    public static final String b36 = "[b36]";
    public static final String b37 = "[b37]";
    public static final String b38 = "[b38]";
    public static final String b39 = "[b39]";
    public static final String b40 = "[b40]";
    public static final String b41 = "[b41]";
    public static final String b42 = "[b42]";
    public static final String b43 = "[b43]";
    public static final String b44 = "[b44]";
    public static final String b45 = "[b45]";
    public static final String b46 = "[b46]";
    public static final String b47 = "[b47]";
    public static final String b48 = "[b48]";
    public static final String b49 = "[b49]";
    public static final String b50 = "[b50]";
    public static final String b51 = "[b51]";
    public static final String b52 = "[b52]";
    public static final String b53 = "[b53]";
    public static final String b54 = "[b54]";
    public static final String b55 = "[b55]";
    public static final String b56 = "[b56]";
    public static final String b57 = "[b57]";
    public static final String b58 = "[b58]";
    /**
     * Tokens of the c group run from [c01] to [c61]. Like every other group, each value is the
     * letter and a zero-padded two-digit number inside brackets, and each constant here is
     * registered once in the static block under the same name.
     */
    public static final String c01 = "[c01]";
    public static final String c02 = "[c02]";
    public static final String c03 = "[c03]";
    public static final String c04 = "[c04]";
    public static final String c05 = "[c05]";
    public static final String c06 = "[c06]";
    public static final String c07 = "[c07]";
    public static final String c08 = "[c08]";
    public static final String c09 = "[c09]";
    public static final String c10 = "[c10]";
    public static final String c11 = "[c11]";
    public static final String c12 = "[c12]";
    public static final String c13 = "[c13]";
    public static final String c14 = "[c14]";
    public static final String c15 = "[c15]";
    public static final String c16 = "[c16]";
    public static final String c17 = "[c17]";
    public static final String c18 = "[c18]";
    public static final String c19 = "[c19]";
    public static final String c20 = "[c20]";
    public static final String c21 = "[c21]";
    public static final String c22 = "[c22]";
    public static final String c23 = "[c23]";
    public static final String c24 = "[c24]";
    public static final String c25 = "[c25]";
    public static final String c26 = "[c26]";
    public static final String c27 = "[c27]";
    public static final String c28 = "[c28]";
    public static final String c29 = "[c29]";
    public static final String c30 = "[c30]";
    public static final String c31 = "[c31]";
    public static final String c32 = "[c32]";
    public static final String c33 = "[c33]";
    public static final String c34 = "[c34]";
    public static final String c35 = "[c35]";
    public static final String c36 = "[c36]";
    public static final String c37 = "[c37]";
    public static final String c38 = "[c38]";
    public static final String c39 = "[c39]";
    public static final String c40 = "[c40]";
    public static final String c41 = "[c41]";
    public static final String c42 = "[c42]";
    public static final String c43 = "[c43]";
    public static final String c44 = "[c44]";
    public static final String c45 = "[c45]";
    public static final String c46 = "[c46]";
    public static final String c47 = "[c47]";
    public static final String c48 = "[c48]";
    public static final String c49 = "[c49]";
    public static final String c50 = "[c50]";
    public static final String c51 = "[c51]";
    public static final String c52 = "[c52]";
    public static final String c53 = "[c53]";
    public static final String c54 = "[c54]";
    public static final String c55 = "[c55]";
    public static final String c56 = "[c56]";
    public static final String c57 = "[c57]";
    public static final String c58 = "[c58]";
    public static final String c59 = "[c59]";
    public static final String c60 = "[c60]";
    public static final String c61 = "[c61]";
    /**
     * Numbers in the d group are two digits up to [d99] and three digits from [d100] on. "[d10]"
     * is never found inside "[d100]", because after "[d10" the longer token has another "0" where
     * the shorter one needs "]". Both can sit in the same text and each is matched on its own.
     */
    public static final String d01 = "[d01]";
    public static final String d02 = "[d02]";
    public static final String d03 = "[d03]";
    public static final String d04 = "[d04]";
    public static final String d05 = "[d05]";
    public static final String d06 = "[d06]";
    public static final String d07 = "[d07]";
    public static final String d08 = "[d08]";
    public static final String d09 = "[d09]";
    public static final String d10 = "[d10]";
    /**
     * Constants here are listed in string order, so [d100] through [d109] sit between [d10] and
     * [d11], while the static block registers them in numeric order. Neither order has any effect,
     * since the registrations go into a HashMap whose iteration order is not defined by the order
     * of insertion.
     */
    public static final String d100 = "[d100]";
    public static final String d101 = "[d101]";
    public static final String d102 = "[d102]";
    public static final String d103 = "[d103]";
    public static final String d104 = "[d104]";
    public static final String d105 = "[d105]";
    public static final String d106 = "[d106]";
    public static final String d107 = "[d107]";
    public static final String d108 = "[d108]";
    public static final String d109 = "[d109]";
    public static final String d11 = "[d11]";
    public static final String d110 = "[d110]";
    public static final String d111 = "[d111]";
    public static final String d112 = "[d112]";
    public static final String d113 = "[d113]";
    public static final String d114 = "[d114]";
    public static final String d115 = "[d115]";
    public static final String d116 = "[d116]";
    public static final String d117 = "[d117]";
    public static final String d118 = "[d118]";
    public static final String d119 = "[d119]";
    public static final String d12 = "[d12]";
    public static final String d120 = "[d120]";
    public static final String d121 = "[d121]";
    public static final String d122 = "[d122]";
    public static final String d123 = "[d123]";
    public static final String d124 = "[d124]";
    public static final String d125 = "[d125]";
    public static final String d126 = "[d126]";
    public static final String d127 = "[d127]";
    public static final String d128 = "[d128]";
    public static final String d129 = "[d129]";
    public static final String d13 = "[d13]";
    public static final String d130 = "[d130]";
    public static final String d131 = "[d131]";
    public static final String d132 = "[d132]";
    public static final String d133 = "[d133]";
    public static final String d134 = "[d134]";
    public static final String d135 = "[d135]";
    public static final String d136 = "[d136]";
    public static final String d137 = "[d137]";
    public static final String d138 = "[d138]";
    public static final String d139 = "[d139]";
    public static final String d14 = "[d14]";
    public static final String d140 = "[d140]";
    public static final String d141 = "[d141]";
    public static final String d145 = "[d145]";
    public static final String d146 = "[d146]";
    public static final String d147 = "[d147]";
    public static final String d148 = "[d148]";
    public static final String d149 = "[d149]";
    public static final String d15 = "[d15]";
    public static final String d150 = "[d150]";
    public static final String d151 = "[d151]";
    public static final String d152 = "[d152]";
    public static final String d153 = "[d153]";
    public static final String d154 = "[d154]";
    public static final String d155 = "[d155]";
    public static final String d156 = "[d156]";
    public static final String d157 = "[d157]";
    public static final String d158 = "[d158]";
    public static final String d159 = "[d159]";
    public static final String d16 = "[d16]";
    public static final String d160 = "[d160]";
    public static final String d161 = "[d161]";
    public static final String d162 = "[d162]";
    public static final String d163 = "[d163]";
    public static final String d164 = "[d164]";
    public static final String d165 = "[d165]";
    public static final String d166 = "[d166]";
    public static final String d167 = "[d167]";
    public static final String d168 = "[d168]";
    public static final String d169 = "[d169]";
    public static final String d17 = "[d17]";
    public static final String d170 = "[d170]";
    public static final String d171 = "[d171]";
    public static final String d172 = "[d172]";
    public static final String d173 = "[d173]";
    public static final String d174 = "[d174]";
    public static final String d175 = "[d175]";
    public static final String d176 = "[d176]";
    public static final String d177 = "[d177]";
    public static final String d178 = "[d178]";
    public static final String d179 = "[d179]";
    public static final String d18 = "[d18]";
    public static final String d180 = "[d180]";
    public static final String d181 = "[d181]";
    public static final String d182 = "[d182]";
    public static final String d183 = "[d183]";
    public static final String d184 = "[d184]";
    public static final String d185 = "[d185]";
    public static final String d186 = "[d186]";
    public static final String d188 = "[d188]";
    public static final String d189 = "[d189]";
    public static final String d19 = "[d19]";
    public static final String d190 = "[d190]";
    public static final String d191 = "[d191]";
    public static final String d192 = "[d192]";
    public static final String d193 = "[d193]";
    public static final String d194 = "[d194]";
    public static final String d195 = "[d195]";
    public static final String d196 = "[d196]";
    public static final String d197 = "[d197]";
    public static final String d198 = "[d198]";
    public static final String d199 = "[d199]";
    public static final String d20 = "[d20]";
    public static final String d200 = "[d200]";
    public static final String d201 = "[d201]";
    public static final String d202 = "[d202]";
    public static final String d203 = "[d203]";
    public static final String d204 = "[d204]";
    public static final String d205 = "[d205]";
    public static final String d206 = "[d206]";
    public static final String d207 = "[d207]";
    public static final String d208 = "[d208]";
    public static final String d209 = "[d209]";
    public static final String d21 = "[d21]";
    public static final String d210 = "[d210]";
    public static final String d211 = "[d211]";
    public static final String d212 = "[d212]";
    public static final String d213 = "[d213]";
    public static final String d214 = "[d214]";
    public static final String d215 = "[d215]";
    public static final String d216 = "[d216]";
    public static final String d217 = "[d217]";
    public static final String d218 = "[d218]";
    public static final String d219 = "[d219]";
    public static final String d22 = "[d22]";
    public static final String d220 = "[d220]";
    public static final String d221 = "[d221]";
    public static final String d222 = "[d222]";
    public static final String d223 = "[d223]";
    public static final String d224 = "[d224]";
    public static final String d225 = "[d225]";
    public static final String d226 = "[d226]";
    public static final String d227 = "[d227]";
    public static final String d228 = "[d228]";
    public static final String d229 = "[d229]";
    public static final String d23 = "[d23]";
    public static final String d230 = "[d230]";
    public static final String d231 = "[d231]";
    public static final String d232 = "[d232]";
    public static final String d233 = "[d233]";
    public static final String d234 = "[d234]";
    public static final String d235 = "[d235]";
    public static final String d236 = "[d236]";
    public static final String d237 = "[d237]";
    public static final String d238 = "[d238]";
    public static final String d239 = "[d239]";
    public static final String d24 = "[d24]";
    public static final String d240 = "[d240]";
    public static final String d241 = "[d241]";
    public static final String d242 = "[d242]";
    public static final String d243 = "[d243]";
    public static final String d244 = "[d244]";
    public static final String d245 = "[d245]";
    public static final String d246 = "[d246]";
    public static final String d247 = "[d247]";
    public static final String d248 = "[d248]";
    public static final String d249 = "[d249]";
    public static final String d25 = "[d25]";
    public static final String d250 = "[d250]";
    public static final String d251 = "[d251]";
    public static final String d252 = "[d252]";
    public static final String d253 = "[d253]";
    public static final String d254 = "[d254]";
    public static final String d255 = "[d255]";
    public static final String d256 = "[d256]";
    public static final String d257 = "[d257]";
    public static final String d258 = "[d258]";
    public static final String d259 = "[d259]";
    public static final String d26 = "[d26]";
    public static final String d260 = "[d260]";
    public static final String d261 = "[d261]";
    public static final String d262 = "[d262]";
    public static final String d263 = "[d263]";
    public static final String d264 = "[d264]";
    public static final String d265 = "[d265]";
    public static final String d266 = "[d266]";
    public static final String d267 = "[d267]";
    public static final String d268 = "[d268]";
    public static final String d269 = "[d269]";
    public static final String d27 = "[d27]";
    public static final String d270 = "[d270]";
    public static final String d271 = "[d271]";
    public static final String d272 = "[d272]";
    public static final String d273 = "[d273]";
    public static final String d274 = "[d274]";
    public static final String d275 = "[d275]";
    public static final String d276 = "[d276]";
    public static final String d277 = "[d277]";
    public static final String d278 = "[d278]";
    public static final String d279 = "[d279]";
    public static final String d28 = "[d28]";
    public static final String d280 = "[d280]";
    public static final String d281 = "[d281]";
    public static final String d282 = "[d282]";
    public static final String d283 = "[d283]";
    public static final String d284 = "[d284]";
    public static final String d285 = "[d285]";
    public static final String d286 = "[d286]";
    public static final String d287 = "[d287]";
    public static final String d288 = "[d288]";
    public static final String d29 = "[d29]";
    public static final String d30 = "[d30]";
    public static final String d31 = "[d31]";
    public static final String d32 = "[d32]";
    public static final String d33 = "[d33]";
    public static final String d34 = "[d34]";
    public static final String d35 = "[d35]";
    public static final String d36 = "[d36]";
    public static final String d37 = "[d37]";
    public static final String d38 = "[d38]";
    public static final String d39 = "[d39]";
    public static final String d40 = "[d40]";
    public static final String d41 = "[d41]";
    public static final String d42 = "[d42]";
    public static final String d43 = "[d43]";
    public static final String d44 = "[d44]";
    public static final String d45 = "[d45]";
    public static final String d46 = "[d46]";
    public static final String d47 = "[d47]";
    public static final String d48 = "[d48]";
    public static final String d49 = "[d49]";
    public static final String d50 = "[d50]";
    public static final String d51 = "[d51]";
    public static final String d52 = "[d52]";
    public static final String d53 = "[d53]";
    public static final String d54 = "[d54]";
    public static final String d55 = "[d55]";
    public static final String d56 = "[d56]";
    public static final String d57 = "[d57]";
    public static final String d58 = "[d58]";
    public static final String d59 = "[d59]";
    public static final String d60 = "[d60]";
    public static final String d61 = "[d61]";
    public static final String d62 = "[d62]";
    public static final String d63 = "[d63]";
    public static final String d64 = "[d64]";
    public static final String d65 = "[d65]";
    public static final String d66 = "[d66]";
    public static final String d67 = "[d67]";
    public static final String d68 = "[d68]";
    public static final String d69 = "[d69]";
    public static final String d70 = "[d70]";
    public static final String d71 = "[d71]";
    public static final String d72 = "[d72]";
    public static final String d73 = "[d73]";
    public static final String d74 = "[d74]";
    public static final String d75 = "[d75]";
    public static final String d76 = "[d76]";
    public static final String d77 = "[d77]";
    public static final String d78 = "[d78]";
    public static final String d79 = "[d79]";
    public static final String d80 = "[d80]";
    public static final String d81 = "[d81]";
    public static final String d82 = "[d82]";
    public static final String d83 = "[d83]";
    public static final String d84 = "[d84]";
    public static final String d85 = "[d85]";
    public static final String d86 = "[d86]";
    public static final String d87 = "[d87]";
    public static final String d88 = "[d88]";
    public static final String d89 = "[d89]";
    public static final String d90 = "[d90]";
    public static final String d91 = "[d91]";
    public static final String d92 = "[d92]";
    public static final String d93 = "[d93]";
    public static final String d94 = "[d94]";
    public static final String d95 = "[d95]";
    public static final String d96 = "[d96]";
    public static final String d97 = "[d97]";
    public static final String d98 = "[d98]";
    public static final String d99 = "[d99]";
    /**
     * Tokens of the e group run from [e01] to [e15]. To add a token, a constant is declared among
     * these fields and an addPattern call is added in the static block with the matching resource.
     * A constant declared here but never registered is not recognised by addSmiles or containsKey.
     */
    public static final String e01 = "[e01]";
    public static final String e02 = "[e02]";
    public static final String e03 = "[e03]";
    public static final String e04 = "[e04]";
    public static final String e05 = "[e05]";
    public static final String e06 = "[e06]";
    public static final String e07 = "[e07]";
    public static final String e08 = "[e08]";
    public static final String e09 = "[e09]";
    public static final String e10 = "[e10]";
    public static final String e11 = "[e11]";
    public static final String e12 = "[e12]";
    public static final String e13 = "[e13]";
    public static final String e14 = "[e14]";
    public static final String e15 = "[e15]";


    /**
     * Shared factory used only by getSmiledText to wrap an arbitrary CharSequence into a Spannable
     * that addSmiles can put spans on. It is fetched once when the class loads and reused on every
     * call.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /**
     * Maps each compiled token pattern to the int that addSmiles hands to Resources.getDrawable.
     * Pattern does not override equals or hashCode, so keys compare by identity. Registering the
     * same token twice would store two entries and produce two spans over each match. The map is
     * written only during class initialization and only read afterwards. Its iteration order is
     * unspecified, so patterns are applied in no defined order.
     */
    private static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();

    static {
        // Runs once, when the class is initialized and before any of its static methods run, so
        // the map is complete by the time addSmiles or containsKey reads it. Each line pairs a
        // token constant with the resource of the same name, grouped a, b, c, d and e in turn.
        addPattern(emoticons, a01, R.drawable.a01);
        addPattern(emoticons, a02, R.drawable.a02);
        addPattern(emoticons, a03, R.drawable.a03);
        addPattern(emoticons, a04, R.drawable.a04);
        addPattern(emoticons, a05, R.drawable.a05);
        addPattern(emoticons, a06, R.drawable.a06);
        addPattern(emoticons, a07, R.drawable.a07);
        addPattern(emoticons, a08, R.drawable.a08);
        addPattern(emoticons, a09, R.drawable.a09);
        addPattern(emoticons, a10, R.drawable.a10);
        addPattern(emoticons, a11, R.drawable.a11);
        addPattern(emoticons, a12, R.drawable.a12);
        // Registrations for the b group, [b01] through [b58], each paired with the resource field
        // of the same name.
        addPattern(emoticons, b01, R.drawable.b01);
        addPattern(emoticons, b02, R.drawable.b02);
        addPattern(emoticons, b03, R.drawable.b03);
        addPattern(emoticons, b04, R.drawable.b04);
        addPattern(emoticons, b05, R.drawable.b05);
        addPattern(emoticons, b06, R.drawable.b06);
        addPattern(emoticons, b07, R.drawable.b07);
        addPattern(emoticons, b08, R.drawable.b08);
        addPattern(emoticons, b09, R.drawable.b09);
        addPattern(emoticons, b10, R.drawable.b10);
        addPattern(emoticons, b11, R.drawable.b11);
        addPattern(emoticons, b12, R.drawable.b12);
        addPattern(emoticons, b13, R.drawable.b13);
        addPattern(emoticons, b14, R.drawable.b14);
        addPattern(emoticons, b15, R.drawable.b15);
        addPattern(emoticons, b16, R.drawable.b16);
        addPattern(emoticons, b17, R.drawable.b17);
        addPattern(emoticons, b18, R.drawable.b18);
        addPattern(emoticons, b19, R.drawable.b19);
        addPattern(emoticons, b20, R.drawable.b20);
        addPattern(emoticons, b21, R.drawable.b21);
        addPattern(emoticons, b22, R.drawable.b22);
        addPattern(emoticons, b23, R.drawable.b23);
        addPattern(emoticons, b24, R.drawable.b24);
        addPattern(emoticons, b25, R.drawable.b25);
        addPattern(emoticons, b26, R.drawable.b26);
        addPattern(emoticons, b27, R.drawable.b27);
        addPattern(emoticons, b28, R.drawable.b28);
        addPattern(emoticons, b29, R.drawable.b29);
        addPattern(emoticons, b30, R.drawable.b30);
        addPattern(emoticons, b31, R.drawable.b31);
        addPattern(emoticons, b32, R.drawable.b32);
        addPattern(emoticons, b33, R.drawable.b33);
        addPattern(emoticons, b34, R.drawable.b34);
        addPattern(emoticons, b35, R.drawable.b35);
        addPattern(emoticons, b36, R.drawable.b36);
        addPattern(emoticons, b37, R.drawable.b37);
        addPattern(emoticons, b38, R.drawable.b38);
        addPattern(emoticons, b39, R.drawable.b39);
        addPattern(emoticons, b40, R.drawable.b40);
        addPattern(emoticons, b41, R.drawable.b41);
        addPattern(emoticons, b42, R.drawable.b42);
        addPattern(emoticons, b43, R.drawable.b43);
        addPattern(emoticons, b44, R.drawable.b44);
        addPattern(emoticons, b45, R.drawable.b45);
        addPattern(emoticons, b46, R.drawable.b46);
        addPattern(emoticons, b47, R.drawable.b47);
        addPattern(emoticons, b48, R.drawable.b48);
        addPattern(emoticons, b49, R.drawable.b49);
        addPattern(emoticons, b50, R.drawable.b50);
        addPattern(emoticons, b51, R.drawable.b51);
        addPattern(emoticons, b52, R.drawable.b52);
        addPattern(emoticons, b53, R.drawable.b53);
        addPattern(emoticons, b54, R.drawable.b54);
        addPattern(emoticons, b55, R.drawable.b55);
        addPattern(emoticons, b56, R.drawable.b56);
        addPattern(emoticons, b57, R.drawable.b57);
        addPattern(emoticons, b58, R.drawable.b58);
        // Registrations for the c group, [c01] through [c61]. Here too the token value and the
        // resource are given separately, so a typo in either one goes unnoticed at this point.
        addPattern(emoticons, c01, R.drawable.c01);
        addPattern(emoticons, c02, R.drawable.c02);
        addPattern(emoticons, c03, R.drawable.c03);
        addPattern(emoticons, c04, R.drawable.c04);
        addPattern(emoticons, c05, R.drawable.c05);
        addPattern(emoticons, c06, R.drawable.c06);
        addPattern(emoticons, c07, R.drawable.c07);
        addPattern(emoticons, c08, R.drawable.c08);
        addPattern(emoticons, c09, R.drawable.c09);
        addPattern(emoticons, c10, R.drawable.c10);
        addPattern(emoticons, c11, R.drawable.c11);
        addPattern(emoticons, c12, R.drawable.c12);
        addPattern(emoticons, c13, R.drawable.c13);
        addPattern(emoticons, c14, R.drawable.c14);
        addPattern(emoticons, c15, R.drawable.c15);
        addPattern(emoticons, c16, R.drawable.c16);
        addPattern(emoticons, c17, R.drawable.c17);
        addPattern(emoticons, c18, R.drawable.c18);
        addPattern(emoticons, c19, R.drawable.c19);
        addPattern(emoticons, c20, R.drawable.c20);
        addPattern(emoticons, c21, R.drawable.c21);
        addPattern(emoticons, c22, R.drawable.c22);
        addPattern(emoticons, c23, R.drawable.c23);
        addPattern(emoticons, c24, R.drawable.c24);
        addPattern(emoticons, c25, R.drawable.c25);
        addPattern(emoticons, c26, R.drawable.c26);
        addPattern(emoticons, c27, R.drawable.c27);
        addPattern(emoticons, c28, R.drawable.c28);
        addPattern(emoticons, c29, R.drawable.c29);
        addPattern(emoticons, c30, R.drawable.c30);
        addPattern(emoticons, c31, R.drawable.c31);
        addPattern(emoticons, c32, R.drawable.c32);
        addPattern(emoticons, c33, R.drawable.c33);
        addPattern(emoticons, c34, R.drawable.c34);
        addPattern(emoticons, c35, R.drawable.c35);
        addPattern(emoticons, c36, R.drawable.c36);
        addPattern(emoticons, c37, R.drawable.c37);
        addPattern(emoticons, c38, R.drawable.c38);
        addPattern(emoticons, c39, R.drawable.c39);
        addPattern(emoticons, c40, R.drawable.c40);
        addPattern(emoticons, c41, R.drawable.c41);
        addPattern(emoticons, c42, R.drawable.c42);
        addPattern(emoticons, c43, R.drawable.c43);
        addPattern(emoticons, c44, R.drawable.c44);
        addPattern(emoticons, c45, R.drawable.c45);
        addPattern(emoticons, c46, R.drawable.c46);
        addPattern(emoticons, c47, R.drawable.c47);
        addPattern(emoticons, c48, R.drawable.c48);
        addPattern(emoticons, c49, R.drawable.c49);
        addPattern(emoticons, c50, R.drawable.c50);
        addPattern(emoticons, c51, R.drawable.c51);
        addPattern(emoticons, c52, R.drawable.c52);
        addPattern(emoticons, c53, R.drawable.c53);
        addPattern(emoticons, c54, R.drawable.c54);
        addPattern(emoticons, c55, R.drawable.c55);
        addPattern(emoticons, c56, R.drawable.c56);
        addPattern(emoticons, c57, R.drawable.c57);
        addPattern(emoticons, c58, R.drawable.c58);
        addPattern(emoticons, c59, R.drawable.c59);
        addPattern(emoticons, c60, R.drawable.c60);
        addPattern(emoticons, c61, R.drawable.c61);
        // Registrations for the d group begin here with the two-digit tokens. They are listed
        // numerically, unlike the field declarations above, which have no effect on matching.
        addPattern(emoticons, d01, R.drawable.d01);
        addPattern(emoticons, d02, R.drawable.d02);
        addPattern(emoticons, d03, R.drawable.d03);
        addPattern(emoticons, d04, R.drawable.d04);
        addPattern(emoticons, d05, R.drawable.d05);
        addPattern(emoticons, d06, R.drawable.d06);
        addPattern(emoticons, d07, R.drawable.d07);
        addPattern(emoticons, d08, R.drawable.d08);
        addPattern(emoticons, d09, R.drawable.d09);
        addPattern(emoticons, d10, R.drawable.d10);
        addPattern(emoticons, d11, R.drawable.d11);
        addPattern(emoticons, d12, R.drawable.d12);
        addPattern(emoticons, d13, R.drawable.d13);
        addPattern(emoticons, d14, R.drawable.d14);
        addPattern(emoticons, d15, R.drawable.d15);
        addPattern(emoticons, d16, R.drawable.d16);
        addPattern(emoticons, d17, R.drawable.d17);
        addPattern(emoticons, d18, R.drawable.d18);
        addPattern(emoticons, d19, R.drawable.d19);
        addPattern(emoticons, d20, R.drawable.d20);
        addPattern(emoticons, d21, R.drawable.d21);
        addPattern(emoticons, d22, R.drawable.d22);
        addPattern(emoticons, d23, R.drawable.d23);
        addPattern(emoticons, d24, R.drawable.d24);
        addPattern(emoticons, d25, R.drawable.d25);
        addPattern(emoticons, d26, R.drawable.d26);
        addPattern(emoticons, d27, R.drawable.d27);
        addPattern(emoticons, d28, R.drawable.d28);
        addPattern(emoticons, d29, R.drawable.d29);
        addPattern(emoticons, d30, R.drawable.d30);
        addPattern(emoticons, d31, R.drawable.d31);
        addPattern(emoticons, d32, R.drawable.d32);
        addPattern(emoticons, d33, R.drawable.d33);
        addPattern(emoticons, d34, R.drawable.d34);
        addPattern(emoticons, d35, R.drawable.d35);
        addPattern(emoticons, d36, R.drawable.d36);
        addPattern(emoticons, d37, R.drawable.d37);
        addPattern(emoticons, d38, R.drawable.d38);
        addPattern(emoticons, d39, R.drawable.d39);
        addPattern(emoticons, d40, R.drawable.d40);
        addPattern(emoticons, d41, R.drawable.d41);
        addPattern(emoticons, d42, R.drawable.d42);
        addPattern(emoticons, d43, R.drawable.d43);
        addPattern(emoticons, d44, R.drawable.d44);
        addPattern(emoticons, d45, R.drawable.d45);
        addPattern(emoticons, d46, R.drawable.d46);
        addPattern(emoticons, d47, R.drawable.d47);
        addPattern(emoticons, d48, R.drawable.d48);
        addPattern(emoticons, d49, R.drawable.d49);
        addPattern(emoticons, d50, R.drawable.d50);
        addPattern(emoticons, d51, R.drawable.d51);
        addPattern(emoticons, d52, R.drawable.d52);
        addPattern(emoticons, d53, R.drawable.d53);
        addPattern(emoticons, d54, R.drawable.d54);
        addPattern(emoticons, d55, R.drawable.d55);
        addPattern(emoticons, d56, R.drawable.d56);
        addPattern(emoticons, d57, R.drawable.d57);
        addPattern(emoticons, d58, R.drawable.d58);
        addPattern(emoticons, d59, R.drawable.d59);
        addPattern(emoticons, d60, R.drawable.d60);
        addPattern(emoticons, d61, R.drawable.d61);
        addPattern(emoticons, d62, R.drawable.d62);
        addPattern(emoticons, d63, R.drawable.d63);
        addPattern(emoticons, d64, R.drawable.d64);
        addPattern(emoticons, d65, R.drawable.d65);
        addPattern(emoticons, d66, R.drawable.d66);
        addPattern(emoticons, d67, R.drawable.d67);
        addPattern(emoticons, d68, R.drawable.d68);
        addPattern(emoticons, d69, R.drawable.d69);
        addPattern(emoticons, d70, R.drawable.d70);
        addPattern(emoticons, d71, R.drawable.d71);
        addPattern(emoticons, d72, R.drawable.d72);
        addPattern(emoticons, d73, R.drawable.d73);
        addPattern(emoticons, d74, R.drawable.d74);
        addPattern(emoticons, d75, R.drawable.d75);
        addPattern(emoticons, d76, R.drawable.d76);
        addPattern(emoticons, d77, R.drawable.d77);
        addPattern(emoticons, d78, R.drawable.d78);
        addPattern(emoticons, d79, R.drawable.d79);
        addPattern(emoticons, d80, R.drawable.d80);
        addPattern(emoticons, d81, R.drawable.d81);
        addPattern(emoticons, d82, R.drawable.d82);
        addPattern(emoticons, d83, R.drawable.d83);
        addPattern(emoticons, d84, R.drawable.d84);
        addPattern(emoticons, d85, R.drawable.d85);
        addPattern(emoticons, d86, R.drawable.d86);
        addPattern(emoticons, d87, R.drawable.d87);
        addPattern(emoticons, d88, R.drawable.d88);
        addPattern(emoticons, d89, R.drawable.d89);
        addPattern(emoticons, d90, R.drawable.d90);
        addPattern(emoticons, d91, R.drawable.d91);
        addPattern(emoticons, d92, R.drawable.d92);
        addPattern(emoticons, d93, R.drawable.d93);
        addPattern(emoticons, d94, R.drawable.d94);
        addPattern(emoticons, d95, R.drawable.d95);
        addPattern(emoticons, d96, R.drawable.d96);
        addPattern(emoticons, d97, R.drawable.d97);
        addPattern(emoticons, d98, R.drawable.d98);
        addPattern(emoticons, d99, R.drawable.d99);
        // The three-digit d tokens start here. Because every token ends in "]", the pattern for
        // [d10] registered earlier cannot match any part of the text "[d100]".
        addPattern(emoticons, d100, R.drawable.d100);
        addPattern(emoticons, d101, R.drawable.d101);
        addPattern(emoticons, d102, R.drawable.d102);
        addPattern(emoticons, d103, R.drawable.d103);
        addPattern(emoticons, d104, R.drawable.d104);
        addPattern(emoticons, d105, R.drawable.d105);
        addPattern(emoticons, d106, R.drawable.d106);
        addPattern(emoticons, d107, R.drawable.d107);
        addPattern(emoticons, d108, R.drawable.d108);
        addPattern(emoticons, d109, R.drawable.d109);
        addPattern(emoticons, d110, R.drawable.d110);
        addPattern(emoticons, d111, R.drawable.d111);
        addPattern(emoticons, d112, R.drawable.d112);
        addPattern(emoticons, d113, R.drawable.d113);
        addPattern(emoticons, d114, R.drawable.d114);
        addPattern(emoticons, d115, R.drawable.d115);
        addPattern(emoticons, d116, R.drawable.d116);
        addPattern(emoticons, d117, R.drawable.d117);
        addPattern(emoticons, d118, R.drawable.d118);
        addPattern(emoticons, d119, R.drawable.d119);
        addPattern(emoticons, d120, R.drawable.d120);
        addPattern(emoticons, d121, R.drawable.d121);
        addPattern(emoticons, d122, R.drawable.d122);
        addPattern(emoticons, d123, R.drawable.d123);
        addPattern(emoticons, d124, R.drawable.d124);
        addPattern(emoticons, d125, R.drawable.d125);
        addPattern(emoticons, d126, R.drawable.d126);
        addPattern(emoticons, d127, R.drawable.d127);
        addPattern(emoticons, d128, R.drawable.d128);
        addPattern(emoticons, d129, R.drawable.d129);
        addPattern(emoticons, d130, R.drawable.d130);
        addPattern(emoticons, d131, R.drawable.d131);
        addPattern(emoticons, d132, R.drawable.d132);
        addPattern(emoticons, d133, R.drawable.d133);
        addPattern(emoticons, d134, R.drawable.d134);
        addPattern(emoticons, d135, R.drawable.d135);
        addPattern(emoticons, d136, R.drawable.d136);
        addPattern(emoticons, d137, R.drawable.d137);
        addPattern(emoticons, d138, R.drawable.d138);
        addPattern(emoticons, d139, R.drawable.d139);
        addPattern(emoticons, d140, R.drawable.d140);
        addPattern(emoticons, d141, R.drawable.d141);
        addPattern(emoticons, d145, R.drawable.d145);
        addPattern(emoticons, d146, R.drawable.d146);
        addPattern(emoticons, d147, R.drawable.d147);
        addPattern(emoticons, d148, R.drawable.d148);
        addPattern(emoticons, d149, R.drawable.d149);
        addPattern(emoticons, d150, R.drawable.d150);
        addPattern(emoticons, d151, R.drawable.d151);
        addPattern(emoticons, d152, R.drawable.d152);
        addPattern(emoticons, d153, R.drawable.d153);
        addPattern(emoticons, d154, R.drawable.d154);
        addPattern(emoticons, d155, R.drawable.d155);
        addPattern(emoticons, d156, R.drawable.d156);
        addPattern(emoticons, d157, R.drawable.d157);
        addPattern(emoticons, d158, R.drawable.d158);
        addPattern(emoticons, d159, R.drawable.d159);
        addPattern(emoticons, d160, R.drawable.d160);
        addPattern(emoticons, d161, R.drawable.d161);
        addPattern(emoticons, d162, R.drawable.d162);
        addPattern(emoticons, d163, R.drawable.d163);
        addPattern(emoticons, d164, R.drawable.d164);
        addPattern(emoticons, d165, R.drawable.d165);
        addPattern(emoticons, d166, R.drawable.d166);
        addPattern(emoticons, d167, R.drawable.d167);
        addPattern(emoticons, d168, R.drawable.d168);
        addPattern(emoticons, d169, R.drawable.d169);
        addPattern(emoticons, d170, R.drawable.d170);
        addPattern(emoticons, d171, R.drawable.d171);
        addPattern(emoticons, d172, R.drawable.d172);
        addPattern(emoticons, d173, R.drawable.d173);
        addPattern(emoticons, d174, R.drawable.d174);
        addPattern(emoticons, d175, R.drawable.d175);
        addPattern(emoticons, d176, R.drawable.d176);
        addPattern(emoticons, d177, R.drawable.d177);
        addPattern(emoticons, d178, R.drawable.d178);
        addPattern(emoticons, d179, R.drawable.d179);
        addPattern(emoticons, d180, R.drawable.d180);
        addPattern(emoticons, d181, R.drawable.d181);
        addPattern(emoticons, d182, R.drawable.d182);
        addPattern(emoticons, d183, R.drawable.d183);
        addPattern(emoticons, d184, R.drawable.d184);
        addPattern(emoticons, d185, R.drawable.d185);
        addPattern(emoticons, d186, R.drawable.d186);
        addPattern(emoticons, d188, R.drawable.d188);
        addPattern(emoticons, d189, R.drawable.d189);
        addPattern(emoticons, d190, R.drawable.d190);
        addPattern(emoticons, d191, R.drawable.d191);
        addPattern(emoticons, d192, R.drawable.d192);
        addPattern(emoticons, d193, R.drawable.d193);
        addPattern(emoticons, d194, R.drawable.d194);
        addPattern(emoticons, d195, R.drawable.d195);
        addPattern(emoticons, d196, R.drawable.d196);
        addPattern(emoticons, d197, R.drawable.d197);
        addPattern(emoticons, d198, R.drawable.d198);
        addPattern(emoticons, d199, R.drawable.d199);
        addPattern(emoticons, d200, R.drawable.d200);
        addPattern(emoticons, d201, R.drawable.d201);
        addPattern(emoticons, d202, R.drawable.d202);
        addPattern(emoticons, d203, R.drawable.d203);
        addPattern(emoticons, d204, R.drawable.d204);
        addPattern(emoticons, d205, R.drawable.d205);
        addPattern(emoticons, d206, R.drawable.d206);
        addPattern(emoticons, d207, R.drawable.d207);
        addPattern(emoticons, d208, R.drawable.d208);
        addPattern(emoticons, d209, R.drawable.d209);
        addPattern(emoticons, d210, R.drawable.d210);
        addPattern(emoticons, d211, R.drawable.d211);
        addPattern(emoticons, d212, R.drawable.d212);
        addPattern(emoticons, d213, R.drawable.d213);
        addPattern(emoticons, d214, R.drawable.d214);
        addPattern(emoticons, d215, R.drawable.d215);
        addPattern(emoticons, d216, R.drawable.d216);
        addPattern(emoticons, d217, R.drawable.d217);
        addPattern(emoticons, d218, R.drawable.d218);
        addPattern(emoticons, d219, R.drawable.d219);
        addPattern(emoticons, d220, R.drawable.d220);
        addPattern(emoticons, d221, R.drawable.d221);
        addPattern(emoticons, d222, R.drawable.d222);
        addPattern(emoticons, d223, R.drawable.d223);
        addPattern(emoticons, d224, R.drawable.d224);
        addPattern(emoticons, d225, R.drawable.d225);
        addPattern(emoticons, d226, R.drawable.d226);
        addPattern(emoticons, d227, R.drawable.d227);
        addPattern(emoticons, d228, R.drawable.d228);
        addPattern(emoticons, d229, R.drawable.d229);
        addPattern(emoticons, d230, R.drawable.d230);
        addPattern(emoticons, d231, R.drawable.d231);
        addPattern(emoticons, d232, R.drawable.d232);
        addPattern(emoticons, d233, R.drawable.d233);
        addPattern(emoticons, d234, R.drawable.d234);
        addPattern(emoticons, d235, R.drawable.d235);
        addPattern(emoticons, d236, R.drawable.d236);
        addPattern(emoticons, d237, R.drawable.d237);
        addPattern(emoticons, d238, R.drawable.d238);
        addPattern(emoticons, d239, R.drawable.d239);
        addPattern(emoticons, d240, R.drawable.d240);
        addPattern(emoticons, d241, R.drawable.d241);
        addPattern(emoticons, d242, R.drawable.d242);
        addPattern(emoticons, d243, R.drawable.d243);
        addPattern(emoticons, d244, R.drawable.d244);
        addPattern(emoticons, d245, R.drawable.d245);
        addPattern(emoticons, d246, R.drawable.d246);
        addPattern(emoticons, d247, R.drawable.d247);
        addPattern(emoticons, d248, R.drawable.d248);
        addPattern(emoticons, d249, R.drawable.d249);
        addPattern(emoticons, d250, R.drawable.d250);
        addPattern(emoticons, d251, R.drawable.d251);
        addPattern(emoticons, d252, R.drawable.d252);
        addPattern(emoticons, d253, R.drawable.d253);
        addPattern(emoticons, d254, R.drawable.d254);
        addPattern(emoticons, d255, R.drawable.d255);
        addPattern(emoticons, d256, R.drawable.d256);
        addPattern(emoticons, d257, R.drawable.d257);
        addPattern(emoticons, d258, R.drawable.d258);
        addPattern(emoticons, d259, R.drawable.d259);
        addPattern(emoticons, d260, R.drawable.d260);
        addPattern(emoticons, d261, R.drawable.d261);
        addPattern(emoticons, d262, R.drawable.d262);
        addPattern(emoticons, d263, R.drawable.d263);
        addPattern(emoticons, d264, R.drawable.d264);
        addPattern(emoticons, d265, R.drawable.d265);
        addPattern(emoticons, d266, R.drawable.d266);
        addPattern(emoticons, d267, R.drawable.d267);
        addPattern(emoticons, d268, R.drawable.d268);
        addPattern(emoticons, d269, R.drawable.d269);
        addPattern(emoticons, d270, R.drawable.d270);
        addPattern(emoticons, d271, R.drawable.d271);
        addPattern(emoticons, d272, R.drawable.d272);
        addPattern(emoticons, d273, R.drawable.d273);
        addPattern(emoticons, d274, R.drawable.d274);
        addPattern(emoticons, d275, R.drawable.d275);
        addPattern(emoticons, d276, R.drawable.d276);
        addPattern(emoticons, d277, R.drawable.d277);
        addPattern(emoticons, d278, R.drawable.d278);
        addPattern(emoticons, d279, R.drawable.d279);
        addPattern(emoticons, d280, R.drawable.d280);
        addPattern(emoticons, d281, R.drawable.d281);
        addPattern(emoticons, d282, R.drawable.d282);
        addPattern(emoticons, d283, R.drawable.d283);
        addPattern(emoticons, d284, R.drawable.d284);
        addPattern(emoticons, d285, R.drawable.d285);
        addPattern(emoticons, d286, R.drawable.d286);
        addPattern(emoticons, d287, R.drawable.d287);
        addPattern(emoticons, d288, R.drawable.d288);
        // Registrations for the e group, [e01] through [e15], the last entries put into the map.
        addPattern(emoticons, e01, R.drawable.e01);
        addPattern(emoticons, e02, R.drawable.e02);
        addPattern(emoticons, e03, R.drawable.e03);
        addPattern(emoticons, e04, R.drawable.e04);
        addPattern(emoticons, e05, R.drawable.e05);
        addPattern(emoticons, e06, R.drawable.e06);
        addPattern(emoticons, e07, R.drawable.e07);
        addPattern(emoticons, e08, R.drawable.e08);
        addPattern(emoticons, e09, R.drawable.e09);
        addPattern(emoticons, e10, R.drawable.e10);
        addPattern(emoticons, e11, R.drawable.e11);
        addPattern(emoticons, e12, R.drawable.e12);
        addPattern(emoticons, e13, R.drawable.e13);
        addPattern(emoticons, e14, R.drawable.e14);
        addPattern(emoticons, e15, R.drawable.e15);
    }

    /**
     * Pattern.quote makes the token a literal pattern, so its brackets are matched as characters.
     * Left unquoted, "[a01]" would be a character class that matches any single 'a', '0' or '1'.
     * Then ordinary letters and digits in the text would be replaced with images.
     */
    private static void addPattern(Map<Pattern, Integer> map, String smile, int resource) {
        // Each call compiles a new Pattern and stores it as a new key, so the compiled patterns
        // are reused by every later call to addSmiles and containsKey instead of being rebuilt per
        // call.
        map.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

    /**
     * Adds ImageSpans to a Spannable to replace textual emoticons with graphics
     * equivalents.
     *
     * @param context
     *            A Context necessary to retrieve the graphics
     * @param spannable
     *            The Spannable where the emoticons are to be added
     * @return True if the text was altered or replaced
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        // Becomes true only once an ImageSpan is actually set. Running addSmiles again on the same
        // Spannable still returns true when tokens are present, because the old spans are removed
        // and new ones set. So the result means "at least one span was placed", not "the text
        // looks different".
        boolean hasChanges = false;

        // The width and height are computed once per call, before any loop, from
        // DensityUtil.dip2px with 30 and 28. Every image placed in this call gets these same
        // bounds, whatever the drawable's own size.
        final int imgSpanW = DensityUtil.dip2px(context, 30);
        final int imgSpanH = DensityUtil.dip2px(context, 28);

        // Every pattern scans the whole text, one after another, so the work grows with the number
        // of registered tokens times the length of the text, even when the text holds no token at
        // all.
        for (Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            // The matcher reads the Spannable as a CharSequence. Adding or removing spans inside
            // the loop leaves the characters unchanged, so the matcher's positions stay valid
            // while the loop changes spans.
            Matcher matcher = entry.getKey().matcher(spannable);
            // Each find resumes after the previous match. In "[b02][b02]" the pattern for [b02]
            // first yields start 0 and end 5, then start 5 and end 10, and each range is handled
            // on its own.
            while (matcher.find()) {
                // Assumes the match gets a new span. The inner loop clears this only when an
                // existing ImageSpan touching the match range reaches outside it.
                boolean set = true;
                // getSpans returns the ImageSpans that intersect the match range. A span lying
                // wholly inside the range is removed, so a second run replaces the image instead
                // of stacking one on another. In "hi[a01]" after one run, the span at 2..7 lies
                // within the match 2..7 and is removed before a new one is set.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        // An ImageSpan reaching beyond the match, for example one covering 0..12
                        // while "[a01]" sits at 2..7, is left in place. No new span is set for
                        // this match, and scanning that span list stops here.
                        set = false;
                        break;
                    }
                // Reached with set still true when no overlapping ImageSpan extends past the
                // match, either because there were none or because every one inside the range was
                // removed.
                if (set) {
                    hasChanges = true;
                    // A drawable is fetched for every match using the int stored for this pattern.
                    // So the same token found three times leads to three getDrawable calls and
                    // three separate spans.
                    Drawable drawable = context.getResources().getDrawable(
                            entry.getValue());
                    // ImageSpan takes its size from the drawable's bounds, and a drawable's bounds
                    // are empty until set. These bounds give the image its width and height in the
                    // line, taken from the two values computed above.
                    drawable.setBounds(0, 0, imgSpanW, imgSpanH);
                    // Built with the Drawable-only constructor, so the image uses ImageSpan's
                    // default alignment, which is to the bottom of the line.
                    ImageSpan span = new ImageSpan(drawable);
                    // The span covers exactly the token's characters, which stay in the text
                    // underneath. Reading the Spannable as a string still yields "[a01]". With
                    // SPAN_EXCLUSIVE_EXCLUSIVE, text inserted right before or after the token is
                    // not pulled into the span.
                    spannable.setSpan(span, matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
        }

        // False when no token occurs, or when every match was blocked by a wider existing
        // ImageSpan.
        return hasChanges;
    }
    /**
     * 将文本解析为表情
     *
     * @param context 用于读取图片
     * @param text 要解析的文本
     * @return 带图片的 Spannable
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Wraps the caller's text so spans can be set on it. Any text, even with no tokens, comes
        // back as a Spannable.
        Spannable spannable = spannableFactory.newSpannable(text);
        // The boolean from addSmiles is ignored here. A caller that needs to know whether any
        // image was placed must call addSmiles itself.
        addSmiles(context, spannable);
        // Returned whether or not any token was found. For text with no tokens it holds the same
        // characters and no new ImageSpans.
        return spannable;
    }

    /**
     * 判断文本中是否含有任一图片标记
     *
     * @param key 要检查的文本
     * @return 含有时为 true
     */
    public static boolean containsKey(String key) {
        // Stays false unless a pattern finds a match, so an empty string, or text with only
        // unregistered tokens such as "[z01]", gives false.
        boolean b = false;
        // Stops at the first pattern that finds a match. Text with no tokens costs a scan by every
        // registered pattern, while text with a token may return early, depending on where that
        // pattern falls in the map's iteration order.
        for (Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(key);
            // find looks anywhere in the string, not only at the whole string. "abc[e15]def" gives
            // true, while "[e15" or "e15]" gives false, because the full bracketed token must
            // appear.
            if (matcher.find()) {
                b = true;
                break;
            }
        }

        // True means at least one registered token occurs somewhere in key. It does not say which
        // one or how many times.
        return b;
    }

}
