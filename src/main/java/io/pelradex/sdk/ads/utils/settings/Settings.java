/*
 * Holds the SDK's user settings as plain mutable fields with getters and setters. There is no
 * validation, so booleans start false and the consent string starts null until they are set.
 * LoggingUtilAds reads isDebugModeEnabled through the PelradexAds instance and drops log messages
 * when it is false.
 */
package io.pelradex.sdk.ads.utils.settings;

public class Settings {

    private boolean withUserConsent;
    private String gdprConsentString;
    private boolean isCOPPACompliant;
    private boolean isTestModeEnabled;
    private boolean isDebugModeEnabled;

    public boolean isWithUserConsent() {
        return withUserConsent;
    }

    public void setWithUserConsent(boolean withUserConsent) {
        this.withUserConsent = withUserConsent;
    }

    public String getGdprConsentString() {
        return gdprConsentString;
    }

    public void setGdprConsentString(String gdprConsentString) {
        this.gdprConsentString = gdprConsentString;
    }

    public boolean isCOPPACompliant() {
        return isCOPPACompliant;
    }

    public void setCOPPACompliant(boolean COPPACompliant) {
        isCOPPACompliant = COPPACompliant;
    }

    public boolean isTestModeEnabled() {
        return isTestModeEnabled;
    }

    public void setTestModeEnabled(boolean testModeEnabled) {
        isTestModeEnabled = testModeEnabled;
    }

    public boolean isDebugModeEnabled() {
        return isDebugModeEnabled;
    }

    public void setDebugModeEnabled(boolean debugModeEnabled) {
        isDebugModeEnabled = debugModeEnabled;
    }
}
