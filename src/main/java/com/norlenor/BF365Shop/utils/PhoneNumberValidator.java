/*
 * Checks with libphonenumber whether a number, given apart from its country calling code, is a
 * mobile number for an ISO region.
 */
package com.norlenor.BF365Shop.utils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public abstract class PhoneNumberValidator {
    /**
     * Strips every non-digit, so "(555) 010-2" becomes "5550102". Null input throws.
     */
    public static String digitsOnly(String value) {
        return value.replaceAll("\\D", "");
    }

    /**
     * Returns false when an argument is null or empty, when the region is unknown (country code
     * 0), when parsing fails, or when the number is invalid for the region. It also returns false
     * when the digits begin with the country code: code "+852" with "85291234567" is rejected. The
     * ISO code is upper-cased first, so "hk" works. Only MOBILE or FIXED_LINE_OR_MOBILE types
     * return true.
     */
    public static boolean isMobileNumber(String countryPhone, String phoneCountryCode, String isoCode) {
        boolean mobile = false;
        if (countryPhone != null && phoneCountryCode != null && isoCode != null) {
            String phoneNumberOnly = digitsOnly(countryPhone);
            String phoneCountryCodeOnly = digitsOnly(phoneCountryCode);
            if (!phoneNumberOnly.isEmpty() && !phoneCountryCodeOnly.isEmpty() && !isoCode.trim().isEmpty() && !phoneNumberOnly.startsWith(phoneCountryCodeOnly)) {
                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                String regionCode = isoCode.toUpperCase();
                if (phoneNumberUtil.getCountryCodeForRegion(regionCode) == 0) {
                    return false;
                } else {
                    try {
                        Phonenumber.PhoneNumber parsedNumber = phoneNumberUtil.parse(phoneNumberOnly, regionCode);
                        if (!phoneNumberUtil.isValidNumberForRegion(parsedNumber, regionCode)) {
                            return false;
                        } else {
                            PhoneNumberUtil.PhoneNumberType numberType = phoneNumberUtil.getNumberType(parsedNumber);
                            if (numberType == PhoneNumberUtil.PhoneNumberType.MOBILE || numberType == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE) {
                                mobile = true;
                            }
                            return mobile;
                        }
                    } catch (NumberParseException parseException) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
