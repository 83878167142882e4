/*
 * A full-screen in-app browser for an ad landing page: a RelativeLayout holding a BrowserWebView,
 * a thin progress bar across the top and a bottom toolbar of back, forward, close and reload image
 * buttons. The constructor builds the views, attaches web-view and button listeners that each
 * receive this layout, and then fetches MarkPointService and DataCenterService from the
 * ServiceLocator. The public hooks and the package-level callbacks look up the ad's AdBean lazily
 * through getBean and, when one exists, send a tracking mark tagged with a numeric code. close
 * tears the page down, broadcasts an INNER_CLOSED intent carrying the ad key, and finishes the
 * host Activity if the constructor was given one. A PageState object holds an integer status that
 * loadUrl, loadUrlFailed and onAdShown share.
 */
package com.ak.torch.apicomm.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.base.util.ImageUtil;
import com.ak.torch.base.util.NetworkInfoUtil;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.datacenter.DataCenterService;
import com.ak.torch.core.services.markpoint.MarkPointService;

import java.lang.ref.WeakReference;

public final class BrowserLayout extends RelativeLayout {
    /**
     * These four Base64 strings are passed to ImageUtil.setBase64Image in the constructor, in
     * order, for the back, forward, close and reload buttons. None of them is reassigned anywhere
     * in this class.
     */
    private static String leftArrowIcon = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyhpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NTc3MiwgMjAxNC8wMS8xMy0xOTo0NDowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTQgKE1hY2ludG9zaCkiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6ODA1RUY0MjI4NDM1MTFFNTgwNkJDNDk0MzBBMTEwMUYiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6M0E1MDBEQkU4NDYxMTFFNTgwNkJDNDk0MzBBMTEwMUYiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDo4MDVFRjQyMDg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDo4MDVFRjQyMTg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjuPE6QAAAIaSURBVHjazJi9S5tRFIcTyShubiLu4h+gVKuSaKNYoyLoUoVqsndzEdxcO0YH66IoYqLEUtuqUEVt96J0KTjrZhX8Sp9LT8vry70UNXrugR8H3pO8PDmXnI8bLRaLEZ+tLOK5eQ8Ye+gLMpmMcePoNWpGP+/y/Ww2++gZTKMJVI2+ohpvjpjsjZokBB5VSgar1AGBG8FNWUIb6FwVELhh3LQltIDi6EQNELgh3IwltIQGVMsMcK9w7yyhHOpXrYPADeJmLaFV1KtaqIEzRzfngOtW7SQCN28JFSiyjwr3X0Dg+h1wH4DrUu3FwPXhFi2hdeCSqsMCcCkpG2H7BNwL1WkGuG4pG2FbAa5NddwC7iUu7zjWlMa4Ff07UQPXgVtzfO47ukIVT8j2i6TUxQQuHZpKwlarPVEPeThMnwYBW9BnzwDL/438nPUFLsFRm1mu1fLh9+itTM3RJwK8vPUnCfyTNyWjQTtC7fyQQ8dOcm+7807CF0wGt0KPTeYOgOnxYu0UyC+W0LJ0Gf29GMjnDsicdBv9xV0gty2hPJCdXtwsANnkgCxI99G/+hDIHUvItMakOqBANuL2HTUyrg4okPW4Pduc6CjwKov7M7TruFFoUQckizcC+c0SNl0ooZ1BA2n6Y70D8qN0Hj3AQCZtkJPoWB0wANmAfsijN2gMnZUKMFaCd1xH/tysNjt26NLsJL6a95fovwUYAGiaotGME5WGAAAAAElFTkSuQmCC";
    private static String rightArrowIcon = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyhpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NTc3MiwgMjAxNC8wMS8xMy0xOTo0NDowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTQgKE1hY2ludG9zaCkiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6ODA1RUY0MUU4NDM1MTFFNTgwNkJDNDk0MzBBMTEwMUYiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6ODA1RUY0MUY4NDM1MTFFNTgwNkJDNDk0MzBBMTEwMUYiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDo4MDVFRjQxQzg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDo4MDVFRjQxRDg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PqiiMaUAAAIKSURBVHja7Jg5S0NBFIUTURtFEEVcUcGldosItlpo4c+IoESMYsREjWiC4hLBQtJY+C/EWgW3xkaQKCGYuOBWCmo8AxMZhnnkZXnv3cILH4TzyHCY5d47Y08mkzbKUWAjHuQNFuY6gNPpVMnXIAKG0/0/HA6bOoNF4Ai0gyGwa/kMClEMrkCboI2CbzBOYQ/+gAOFPgZ2KBj8Ai7gVXxjM7hN5RQHwbxCnwBbVNLMCvAr9EmwQSUPLnHkmAKrVBK1n8+mHB69Js2oJGw/BrI1aVap84E1lUlUogCVWjwL1hX6HEz6qTQLM2BToS9qmbSim5kGy3pNWtVuLYCQhkmfKNhZRw1xH7/7TTT4CT5Ar8Z3L9qwoGjwEr87iPWqIZh0p5b4hWAz7RL3YAMxc3HQLDasblBnsoEB3uGovnVieR//9qABdxI9cQz6JC0BumAuYUTLrzfYfeUClChmziGasyIPtoJzhbkHbu7eyEtTumjh5kol/Zkva9zKUsdO5Ckoy8ScWQabwBkol3R2SntgLmZlu9XIzVVI+hMvc1EzL+5y1PNlrZR0VrW6QczKlr+Wp5IqSX9le06vOaMM1miYS81cNJPBCgxKJdWS/sbyHLjLdMB8Px6dKPbcOzut4JbC24xHYY4tayTbQfP9urUHBgXNkYs5o9LMIRjhJ/Ym18Hs/6/8OcavAAMAjwWGGlD/V14AAAAASUVORK5CYII=";
    private static String leftArrowPressedIcon = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyhpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NTc3MiwgMjAxNC8wMS8xMy0xOTo0NDowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTQgKE1hY2ludG9zaCkiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6M0E1MDBEQzE4NDYxMTFFNTgwNkJDNDk0MzBBMTEwMUYiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6M0E1MDBEQzI4NDYxMTFFNTgwNkJDNDk0MzBBMTEwMUYiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDozQTUwMERCRjg0NjExMUU1ODA2QkM0OTQzMEExMTAxRiIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDozQTUwMERDMDg0NjExMUU1ODA2QkM0OTQzMEExMTAxRiIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PrzZHrwAAAMQSURBVHjazJjbS1VBFIePZhmSYKEpSVJZpg8RBWF0TCrsIgldUEQrLCIOIfQHRA9R9CcYnejFoqCILpRd6IaC0FNZEQSVRZSQXYzqIYo6fQPrwDTs7Z59nF0SZ8HH7Jk9s89vz9ozs9bJSaVSsfFsubFxblmB/73AvLEMTiQSZRT1sBDmQDGoVfcBBuEB9MJbv2ckk0n3AhG2kqITmiA/oPs3uAJdcDvSGURYKcVh2Bxi2GTpr7gIe+CVc4GIK6F4BCU+XZ7BsLhYvchcjz4bYDVshfOuF8lsD3E3YLt8f/MgDnVyrfp3wDVjTAGcg52uBQ7AZbl+COv4wNdQdsMLj/4v4Tg0QoPMvm7HYH3Qj+aEPepwdSXCnmv1MMNPQrvRVsrzhp3tg7q4DGwLnDHaTmfkYmZmHxyKYO9thadafQW/Ew8lkAFTKA7CXq6LIxDZbNQPhJ1B3Q0XIhCoFtlNrb6KiZhuJZCObbLy0hanbVcEIruMemOgQHHtCY9+RyNwtZrB71p9kc0MqrNygs8D+xwL/AqPtXrFqAKZoRaKJfAZfml9fsAXqKFPhwNhM6EICkVk2sp4fiEUQYXXDN6FqVAuIVLa7sMMeegdBwJVJDQCb2Cp1l4rbSNy8vifJLyBvuM/YXOuGWW/zHQVL/C598fv+W0zr7XrqggWSL1EPX73AvfBe0afBscCP8EOj/bdzN47G4HXjXpnBPtgt/FN9yPuiNVJQkf1hj1aUx1uro1ApB6ZbwobUe834jUVdcyKwNXqzM83XWsVDzJrKhpeqzWd5UEtDlaxdVYXFA+2G6utGUGnxqAntAdyA97uowrtjeY2RA5I6mlrKk/pl9TgkkWqGi7kR8w2yS9M65Ewvk9OAd1UUr9cvLDRuKe2rVs2LrbOSRDZJAulwOP2T1CpwHupT5NMb5JPkDAfhlx8g7q7VUZXLSmjaSoCqoJlQrWPuKtyxA05dbHHbCoXJSQRn2gxRH13SWNvjTl1sY/Qcjk7F0OlJOt5shgGJZfu9cmboxf4Nyz7B2ZW4L+23wIMAE+24bWDqhhbAAAAAElFTkSuQmCC";
    private static String rightArrowPressedIcon = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyhpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NTc3MiwgMjAxNC8wMS8xMy0xOTo0NDowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTQgKE1hY2ludG9zaCkiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6ODA1RUY0MUE4NDM1MTFFNTgwNkJDNDk0MzBBMTEwMUYiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6ODA1RUY0MUI4NDM1MTFFNTgwNkJDNDk0MzBBMTEwMUYiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDo4MDVFRjQxODg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDo4MDVFRjQxOTg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/Pias3kQAAAJeSURBVHjazJhLLwNRFMe1sZFo2dsQyoqFx9pS7Il6P4IKCxILNjZ2iMQGqVeF1vMD+AASC9omEmtlK0FCYmNR/5EjmRz3Vu+9QyuZm/xzO6czc38598w5Z8aTTqcL8nl4C/J8uIAuYK5HYaY/Q6FQGaYlaCocDj9IzjFZfx4K4N6dyh7EwuWYziHr4gscFzvsnGFoDgri3is6W3wIVdDvSiiBG/kdhNu0HU/qAE5DT7bjaugSkCWGcIMMzhpryoCIiwtMDdCzzVxDkLqeHIB2vi8VntB6inHhHaZGgSfjgPQpwg1BEWZbxxpjRmkGN7gVQAYI0q+wrdscDhp3JA8CMiXY7s+YhH6KyV7Btm5mA6eUqGm7G5gnrZiMQ7IU1A/tMdsGNPorlYQ82cQgq6Ak5BPA7TLblpVif7XUZYpJqMi2rSK4kT+pxRli8oxia88JOKNmQRKTzdAqOzWiC2fczdg8eSX4+x1apPyX03bL8mRUYH+DZvKhHwxCywK7lR+vIX/OAFFJuqjrkfWVdfR0+/4cEHBWnxhj5gWoFnpkKehK15NeTbh2TAfMvA/NQjeUJ791QVmURXNAwHVgOmFmK+/1sQdHtSyaAxLcETNHqazx8VUWH1lZTKjEpFcBrk0At09lTTZuBbW7mjxZ4hggwZ1yzyFR92VxeaZWzW8MKIE7BFyvYjKvl3TmxdqAErgY4Lo0K06jIAUlsU6pznvxlADuAHA9Brk9JWnVkjoebGXHx4Drdqh285is0HntbKEy9koPRNDBrwpfkPfQC9QiO9HjfmF1AV3Afw74IcAA0n+/84karWcAAAAASUVORK5CYII=";
    /**
     * Cache filled by getBean. It stays null until a lookup by adKey returns a bean, so every
     * getBean call repeats the lookup while it is null.
     */
    private AdBean adBean;
    /**
     * Stays 0 until onStart runs a second time. onAdShown and onExit read it when building their
     * marks.
     */
    long startTime;

    /**
     * If the constructor's layout block throws before this is assigned, it stays null. Later calls
     * such as loadUrl then raise a NullPointerException that their own catch blocks only log.
     */
    BrowserWebView webView;
    ProgressBar progressBar;
    private ImageView backButton;
    private ImageView refreshButton;
    private ImageView forwardButton;
    private ImageView closeButton;
    /**
     * Both finishUrl and url start as empty strings and are only read in this class, when marks
     * are built. loadUrl(String) passes its argument to the web view and does not store it here.
     */
    String finishUrl = "";
    private final long timeoutMillis = 5000L;
    String url = "";
    MarkPointService markPointService;
    /**
     * Created and reset in the constructor. loadUrl sets it to loading, loadUrlFailed sets it to
     * failed, and onAdShown resets it to idle.
     */
    PageState state;
    /**
     * Set by close. After that, onExit sends no exit mark.
     */
    private boolean closed;
    /**
     * Makes onStart ignore its first call. Only the calls after it stamp startTime and send a
     * mark.
     */
    private boolean firstShow = true;
    private DataCenterService dataCenterService;
    String adKey;
    /**
     * Holds the context exactly as passed, while the view itself is built on the application
     * context. A weak reference does not by itself keep that Activity reachable. It is read only
     * in close, to finish the Activity.
     */
    private WeakReference<Context> contextRef;

    public BrowserLayout(Context context, String adKey) {
        // The view is built on the application context, so every child created with getContext()
        // also gets the application context rather than the Activity.
        super(context.getApplicationContext());
        contextRef = new WeakReference<>(context);
        this.adKey = adKey;

        state = new PageState();
        state.reset();

        // Any exception while the views are built is logged and construction carries on. Fields
        // assigned after the failing step stay null, which updateButtons guards against.
        try {
            LinearLayout.LayoutParams spacerParams;
            RelativeLayout.LayoutParams progressParams;
            RelativeLayout.LayoutParams browserParams;
            RelativeLayout.LayoutParams toolbarParams;
            int toolbarHeight;
            RelativeLayout topLayout = new RelativeLayout(getContext());
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            // Density factor used to turn dp sizes into pixels. For example, at 2.75 the toolbar
            // height becomes (int) (2.75 * 40.0) = 110 px.
            double scale = NetworkInfoUtil.getDensity();
            progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) scale * 5);
            progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            toolbarHeight = (int) (scale * 40.0);
            webView = new BrowserWebView(getContext());
            browserParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The toolbar is pinned to the parent bottom, so this margin stops the web view from
            // extending underneath it.
            browserParams.bottomMargin = toolbarHeight;
            // anchors to view id 1
            browserParams.addRule(RelativeLayout.BELOW, 1);
            topLayout.addView(webView, browserParams);
            // The progress bar is added after the web view, so it is drawn above the web view's
            // top edge.
            topLayout.addView(progressBar, progressParams);

            LinearLayout toolbar = new LinearLayout(this.getContext());
            toolbarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, toolbarHeight);
            toolbar.setOrientation(LinearLayout.HORIZONTAL);
            toolbar.setBackgroundColor(Color.parseColor("#EAEAEC"));
            toolbar.setGravity(Gravity.CENTER_VERTICAL);
            toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            backButton = new ImageView(getContext());
            // The padding and margin arguments are raw pixels that are not scaled by density. Back
            // gets left 40, right 20 and margin 40; forward gets left 20, right 40 and no margin.
            addButton(toolbar, backButton, toolbarHeight, 40, 20, 40);
            forwardButton = new ImageView(getContext());
            addButton(toolbar, forwardButton, toolbarHeight, 20, 40, 0);

            // The weight-1 spacer takes up all remaining width, which pushes back and forward to
            // the left edge and close and reload to the right.
            View spacer = new View(getContext());
            spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            spacerParams.weight = 1.0F;
            toolbar.addView(spacer, spacerParams);

            closeButton = new ImageView(getContext());
            addButton(toolbar, closeButton, toolbarHeight, 40, 20, 40);
            refreshButton = new ImageView(getContext());
            addButton(toolbar, refreshButton, toolbarHeight, 20, 40, 0);

            topLayout.addView(toolbar, toolbarParams);
            addView(topLayout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // A failure to decode an image is only logged, so the buttons stay usable without
            // artwork and updateButtons still runs.
            try {
                ImageUtil.setBase64Image(leftArrowIcon, backButton);
                ImageUtil.setBase64Image(rightArrowIcon, forwardButton);
                ImageUtil.setBase64Image(leftArrowPressedIcon, closeButton);
                ImageUtil.setBase64Image(rightArrowPressedIcon, refreshButton);
            } catch (Exception e) {
                Logger.error(e);
            }
            // A freshly created web view has no history, so back and forward start out invisible
            // and disabled.
            updateButtons();
        } catch (Exception e) {
            Logger.error(e);
        }

        // A wide viewport with overview mode fits the page width to the screen, and the built-in
        // zoom controls are turned off. Each client and listener gets this layout to call back
        // into.
        try {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setWebChromeClient(new LandingChromeClient(this));
            webView.setWebViewClient(new LandingWebViewClient(this));
            webView.setOnKeyListener(new BackKeyListener(this));
            webView.setDownloadListener(new DownloadStartListener(this));
        } catch (Exception e) {
            Logger.error(e);
        }

        try {
            closeButton.setOnClickListener(new CloseClickListener(this));
            refreshButton.setOnClickListener(new ReloadClickListener(this));
            backButton.setOnClickListener(new BackClickListener(this));
            forwardButton.setOnClickListener(new ForwardClickListener(this));
        } catch (Exception e) {
            Logger.error(e);
        }

        // These services are fetched last. getBean relies on dataCenterService, so getBean and
        // everything that calls it need the constructor to have finished.
        markPointService = ServiceLocator.getService(MarkPointService.class);
        dataCenterService = ServiceLocator.getService(DataCenterService.class);
    }

    /**
     * Sends mark 131 with the current url as the source, plus the target, jump type and flag. It
     * does nothing when no AdBean can be found.
     */
    final void reportUrlJump(String targetUrl, int jumpType, int jumpFlag) {
        if (getBean() != null) {
            markPointService.createMark(getBean().getTKBean(), 131).addUrlJumpInfo(this.url, targetUrl, jumpType, jumpFlag).send();
        }
    }

    // moves the page to state 4 once and fires the finish callback only on the first time
    final void loadUrlFailed() {
        if (getBean() != null) {
            PageState pageState = this.state;
            // A new PageLeaveCallback is built on every call but is invoked only while
            // pendingFinish is set. Example: the first failure moves status from 2 to 4, clears
            // pendingFinish and calls onFinish; a second failure finds status already at 4 and
            // does nothing. Because onAdShown calls reset, which sets status to idle and
            // pendingFinish to true, a later failure can fire the callback again.
            FinishCallback callback = new PageLeaveCallback(this);
            if (pageState.status != pageState.failedState) {
                pageState.status = pageState.failedState;
                if (pageState.pendingFinish) {
                    pageState.pendingFinish = false;
                    callback.onFinish();
                }
            }
        }
    }

    /**
     * Sends mark 130 carrying both url and finishUrl, but only when an AdBean exists.
     */
    final void onLoadFinished() {
        if (getBean() != null) {
            markPointService.createMark(getBean().getTKBean(), 130).addLoadFinishInfo(this.url, this.finishUrl).send();
        }
    }

    /**
     * Gives each button a square slot whose minimum and maximum size equal the toolbar height,
     * with a fixed 20 px padding at top and bottom.
     */
    private static void addButton(LinearLayout toolbar, ImageView imageView, int toolbarHeight, int left,
                                 int right, int rightMargin) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setMinimumWidth(toolbarHeight);
        imageView.setMinimumHeight(toolbarHeight);
        imageView.setMaxWidth(toolbarHeight);
        imageView.setMaxHeight(toolbarHeight);
        imageView.setPadding(left, 20, right, 20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.rightMargin = rightMargin;
        toolbar.addView(imageView, params);
    }

    /**
     * Sets the back and forward buttons from the web view's history. A hidden button is made
     * INVISIBLE rather than GONE, so it keeps its slot and the other toolbar items do not shift.
     * It is also disabled, so the empty slot does not react to taps. The null guard covers a
     * constructor that failed partway.
     */
    final void updateButtons() {
        try {
            if (webView == null || backButton == null || forwardButton == null) {
                return;
            }

            boolean canGoForward = webView.canGoForward();
            forwardButton.setVisibility(canGoForward? View.VISIBLE: View.INVISIBLE);
            forwardButton.setEnabled(canGoForward);

            boolean canGoBack = webView.canGoBack();
            backButton.setVisibility(canGoBack? View.VISIBLE: View.INVISIBLE);
            backButton.setEnabled(canGoBack);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The status changes to loading only after webView.loadUrl returns. Mark 92 and
     * onLandingPageStart follow only when an AdBean exists. If the web view is null, the exception
     * is logged and the status is left unchanged.
     */
    public final void loadUrl(String url) {
        try {
            webView.loadUrl(url);
            state.status = state.loadingState;
            if (getBean() != null) {
                markPointService.createMark(getBean().getTKBean(), 92).send();
                getBean().getAdFun().onLandingPageStart();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * With no history left, back closes the whole browser, which also finishes the host Activity
     * when there is one.
     */
    public final void goBack() {
        try {
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    close();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up, and goBack runs only on up, so one press goes back
        // one step; other keys are passed to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                goBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * closed is set first, so an onExit triggered during teardown sends no mark. The page is
     * blanked and the view detached before the broadcast is sent, and the web view is destroyed
     * before the Activity is finished.
     */
    public final void close() {
        this.closed = true;
        try {
            DeviceInfo.releaseWebView(webView);
            webView.loadUrl("about:blank");
            ViewParent parent = getParent();
            // The view is removed from its parent only when that parent is a ViewGroup.
            // removeAllViews then drops the internal layout in every case.
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(this);
            }
            removeAllViews();
            sendClosedBroadcast();

            webView.destroy();
            // The Activity is finished only when the constructor received an Activity and it is
            // still reachable through the weak reference.
            if (contextRef != null && contextRef.get() != null && contextRef.get() instanceof Activity) {
                Activity activity = (Activity) contextRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The extra key_adbean carries adKey, or an empty string when adKey is null or empty. The
     * extra key_package_name carries the application's package name. The broadcast is sent from
     * the application context.
     */
    private void sendClosedBroadcast() {
        Intent intent = new Intent("torch.intent.action.INNER_CLOSED");
        intent.putExtra("key_adbean", TextUtils.isEmpty(this.adKey) ? "" : this.adKey);
        intent.putExtra("key_package_name", AppContext.getContext().getPackageName());
        AppContext.getContext().sendBroadcast(intent);
    }

    /**
     * A null or empty adKey always yields null. Otherwise the data center object stored under that
     * key is cast to AdBean, and the lookup is retried on each call until it is non-null. Every
     * call writes a debug log line.
     */
    public final AdBean getBean() {
        if (adBean == null) {
            if (!TextUtils.isEmpty(adKey)) {
                adBean = (AdBean) dataCenterService.getJavaBean(adKey);
            }
        }
        Logger.debug("tzctest getBean " + adKey + "  " + adBean);
        return adBean;
    }

    /**
     * Resets the state to idle with pendingFinish set, which re-arms the one-shot callback in
     * loadUrlFailed. It then sends mark 134 with url and the last startTime.
     */
    public final void onAdShown() {
        this.state.reset();
        if (getBean() != null) {
            markPointService.createMark(getBean().getTKBean(), 134).addUrlInfo(this.url, this.startTime).send();
        }
    }

    /**
     * Example: the first call only clears firstShow. The second and every later call set startTime
     * to now and send mark 133, with -1 in place of a start time.
     */
    public final void onStart() {
        if (!firstShow) {
            startTime = System.currentTimeMillis();
            if (getBean() != null) {
                markPointService.createMark(getBean().getTKBean(), 133).addUrlInfo(this.url, -1L).send();
            }
        }
        firstShow = false;
    }

    /**
     * Sends mark 132 with url and startTime, unless close has already run or no AdBean exists.
     */
    public final void onExit() {
        if (!closed && getBean() != null) {
            markPointService.createMark(getBean().getTKBean(), 132).addUrlInfo(this.url, this.startTime).send();
        }
    }

    /**
     * A single-method hook that loadUrlFailed invokes through a PageLeaveCallback instance.
     */
    interface FinishCallback {
        void onFinish();
    }

    /**
     * An inner, non-static class, so each instance belongs to one BrowserLayout. The outer class
     * can read its private state constants directly. In this class only the idle, loading and
     * failed values are ever assigned to status.
     */
    final class PageState {
        private int idleState = 1;
        private int loadingState = 2;
        private int readyState = 3;
        private int failedState = 4;
        private int reloadState = 5;
        private int startedState = 6;
        /**
         * A one-shot flag that lets loadUrlFailed call onFinish once per reset.
         */
        boolean pendingFinish = true;
        int status = 1;

        public final void reset() {
            this.status = this.idleState;
            this.pendingFinish = true;
        }
    }
}
