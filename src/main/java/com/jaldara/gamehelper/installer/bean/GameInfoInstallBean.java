package com.jaldara.gamehelper.installer.bean;

/**
 * The scan state of the installed-app scan (AppScaner), the counterpart of InstallPackScanBean.
 * That scan reports each app by itself and hands no state over, so this holds nothing.
 */
public class GameInfoInstallBean {
}
