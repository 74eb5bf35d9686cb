/*
 * Keeps the main page views in step with a RobotViewModel's eight LiveData values and a premium
 * flag. Setters and LiveData observers mark changes under the binding's lock and request a rebind.
 * executeBindings() later re-reads the marked inputs, re-registers observers for the LiveData it
 * reads, and pushes values into the views through ViewBindingsKt and TextBindingAdapters. Within a
 * pass, loading is evaluated before ready, because ready is read only when loading is true. The
 * constructor maps the inflated views, clears their tags and calls invalidateAll(), so the first
 * pass is a full one.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import binding.TextBindingAdapters;
import app.util.ViewBindingsKt;
import app.viewmodel.RobotViewModel;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import free.unblock.proxy.robot.R;

import server.ServerProfile;

/**
 * Binds a RobotViewModel and a premium flag to the main page layout. Each change sets a bit in
 * dirtyFlags. executeBindings() takes and clears the bits and updates only the views whose inputs are marked.
 */
public class MainPageBinding extends MainPageBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with ids but no binding expression get fixed slots 25 to 29 in the 30-slot array that
     * mapBindings() fills. The static block fills this table once per class load.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.setting_root, 25);
        sViewsWithIds.put(R.id.con_title, 26);
        sViewsWithIds.put(R.id.lin_list, 27);
        sViewsWithIds.put(R.id.con_connect, 28);
        sViewsWithIds.put(R.id.ad_parent, 29);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.status
        flag 1 (0x2L): viewModel.ready
        flag 2 (0x4L): viewModel.elapsed
        flag 3 (0x8L): viewModel.buttonText
        flag 4 (0x10L): viewModel.loading
        flag 5 (0x20L): viewModel.count
        flag 6 (0x40L): viewModel.flag
        flag 7 (0x80L): viewModel.signal
        flag 8 (0x100L): viewModel
        flag 9 (0x200L): premium
        flag 10 (0x400L): invalidate all
        flag 11 (0x800L): premium is false
        flag 12 (0x1000L): premium is true
        flag 13 (0x2000L): loading is false
        flag 14 (0x4000L): loading is true
    flag mapping end*/
    private long dirtyFlags = -1L;
    /**
     * These fields hold views bound by expressions but not exposed as public fields. The number in
     * each name is the view's slot in the bindings array, so mboundView14 is bindings[14].
     */
    private final FrameLayout mboundView0;
    private final LinearLayoutCompat mboundView1;
    private final AppCompatTextView mboundView11;
    private final AppCompatTextView mboundView12;
    private final CircularProgressBar mboundView14;
    private final View mboundView15;
    private final View mboundView18;

    public MainPageBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 30 slots, indexes 0 to 29, which matches the highest index used in the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }

    /**
     * Marks bit 0x40 for the flag LiveData. LiveData changes arrive with fieldId 0; any other id
     * returns false, which tells the caller no rebind is needed.
     */
    private boolean onChangeViewModelFlag(MutableLiveData<Boolean> viewModelFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }

    /**
     * Marks 0x10 for loading. executeBindings() then re-reads loading and, if loading is now true,
     * reads ready as well.
     */
    private boolean onChangeViewModelLoading(MutableLiveData<Boolean> viewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    /**
     * Marks 0x20, so the next pass re-reads count and updates only the circular progress view.
     */
    private boolean onChangeViewModelCount(MutableLiveData<Integer> viewModelCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    /**
     * Each observed field i sets bit 1 << i, matching its case in onFieldChange(). So status 0 maps to 0x1 and
     * signal 7 maps to 0x80.
     */
    private boolean onChangeViewModelStatus(MutableLiveData<ServerProfile> viewModelStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Marks 4 (bit 2). Only the duration text in mboundView11 depends on it.
     */
    private boolean onChangeViewModelElapsed(MutableLiveData<Long> viewModelElapsed, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Marks 2 (bit 1). The loading mask 0x512 includes this bit, so a ready change re-reads
     * loading first and uses ready only when loading is true.
     */
    private boolean onChangeViewModelReady(MutableLiveData<Boolean> viewModelReady, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    /**
     * Marks 0x80. The next pass passes the new signal to contentLayout as its X translation.
     */
    private boolean onChangeViewModelSignal(MutableLiveData<Float> viewModelSignal, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
                return true;
            }
        }
        return false;
    }

    /**
     * Marks 8. The next pass sets mboundView12 from buttonText, which is null when the LiveData
     * holds no value.
     */
    private boolean onChangeViewModelButtonText(MutableLiveData<String> viewModelButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Ids 1 and 2 are the same ids the setters pass to notifyPropertyChanged(). Any other id
        // returns false and changes nothing, and a variable of the wrong type throws
        // ClassCastException from the cast.
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((RobotViewModel) variable);
        }
        else if (1 == variableId) {
            setPremium((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the flag, marks 0x200 and requests a rebind. The visibility change reaches the views
     * in a later executeBindings() pass, not during this call.
     */
    @Override
    public void setPremium(Boolean Premium) {
        this.mPremium = Premium;
        synchronized(this) {
            dirtyFlags = ((dirtyFlags) | (0x200L));
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * The constructor calls this. Calling it later forces every view to be reapplied, including
     * the two margin calls that depend only on 0x400.
     */
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs. It drops the initial -1 and leaves only the
            // invalidate-all bit, which every group mask in executeBindings() includes, so the first pass sets
            // every view.
            dirtyFlags = 0x400L;
        }
        requestRebind();
    }

    /**
     * Passing null makes each LiveData group drop its observer under its index and fall back to
     * null, 0 or false, so the views show those defaults.
     */
    public void setViewModel(RobotViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags = ((dirtyFlags) | (0x100L));
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the bits in one locked step means a change that arrives while the
        // pass runs sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Reads both variables once, so every block of the pass works with the same model and
        // flag.
        RobotViewModel viewModel = mViewModel;
        Boolean premium = mPremium;
        String displayName;
        long elapsed;
        int count;
        boolean flag;
        boolean notFlag;
        String country;
        float signal;
        String buttonText;
        boolean loading;
        // 0x5ff covers the eight LiveData bits, the model bit and invalidate-all. When only
        // premium changed (0x200), no LiveData is read and the defaults below go unused, because
        // every later block except the premium one is masked by a subset of 0x5ff.
        if ((dirtyFlags & 0x5ffL) != 0L) {
            // Each block's mask is its own bit plus 0x100 and 0x400, for example 0x501 = 0x400 |
            // 0x100 | 0x1. A new view model therefore re-reads every LiveData and passes it to updateLiveDataRegistration
            // under its field index.
            if ((dirtyFlags & 0x501L) != 0L) {
                LiveData status;
                if (viewModel != null) {
                    status = viewModel.getStatus();
                } else {
                    status = null;
                }
                updateLiveDataRegistration(0, status);
                ServerProfile profile;
                if (status != null) {
                    profile = (ServerProfile) status.getValue();
                } else {
                    profile = null;
                }
                // Both country and displayName are null when the model, the status LiveData or its
                // value is null.
                if (profile != null) {
                    country = profile.getCountry();
                    displayName = profile.getDisplayName();
                } else {
                    displayName = null;
                    country = null;
                }
            } else {
                displayName = null;
                country = null;
            }
            if ((dirtyFlags & 0x504L) != 0L) {
                LiveData elapsedData;
                if (viewModel != null) {
                    elapsedData = viewModel.getElapsed();
                } else {
                    elapsedData = null;
                }
                updateLiveDataRegistration(2, elapsedData);
                // safeUnbox turns a missing value into 0L, so an empty LiveData shows as zero
                // elapsed time.
                elapsed = safeUnbox(elapsedData != null ? (Long) elapsedData.getValue() : null);
            } else {
                elapsed = 0L;
            }
            if ((dirtyFlags & 0x508L) != 0L) {
                LiveData buttonTextData;
                if (viewModel != null) {
                    buttonTextData = viewModel.getButtonText();
                } else {
                    buttonTextData = null;
                }
                updateLiveDataRegistration(3, buttonTextData);
                if (buttonTextData != null) {
                    buttonText = (String) buttonTextData.getValue();
                } else {
                    buttonText = null;
                }
            } else {
                buttonText = null;
            }
            // 0x512 is loading 0x10 plus ready 0x2 plus the shared bits, so a ready change also
            // re-reads loading. The branch then records 0x4000 when loading is true, and the ready
            // read below tests that bit.
            long loadingBits = dirtyFlags & 0x512L;
            if (loadingBits != 0L) {
                LiveData loadingData;
                if (viewModel != null) {
                    loadingData = viewModel.getLoading();
                } else {
                    loadingData = null;
                }
                updateLiveDataRegistration(4, loadingData);
                loading = safeUnbox(loadingData != null ? (Boolean) loadingData.getValue() : null);
                if (loadingBits != 0L) {
                    if (loading) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
            } else {
                loading = false;
            }
            if ((dirtyFlags & 0x520L) != 0L) {
                LiveData countData;
                if (viewModel != null) {
                    countData = viewModel.getCount();
                } else {
                    countData = null;
                }
                updateLiveDataRegistration(5, countData);
                count = safeUnbox(countData != null ? (Integer) countData.getValue() : null);
            } else {
                count = 0;
            }
            if ((dirtyFlags & 0x540L) != 0L) {
                LiveData flagData;
                if (viewModel != null) {
                    flagData = viewModel.getFlag();
                } else {
                    flagData = null;
                }
                updateLiveDataRegistration(6, flagData);
                // notFlag is the inverse of flag, so with an empty LiveData flag is false and
                // notFlag is true.
                flag = safeUnbox(flagData != null ? (Boolean) flagData.getValue() : null);
                notFlag = safeUnbox(!flag);
            } else {
                flag = false;
                notFlag = false;
            }
            if ((dirtyFlags & 0x580L) != 0L) {
                LiveData signalData;
                if (viewModel != null) {
                    signalData = viewModel.getSignal();
                } else {
                    signalData = null;
                }
                updateLiveDataRegistration(7, signalData);
                // signal is 0.0F when the model or its value is missing, which gives contentLayout
                // a translation of zero.
                signal = safeUnbox(signalData != null ? (Float) signalData.getValue() : null);
            } else {
                signal = 0.0F;
            }
        } else {
            buttonText = null;
            country = null;
            displayName = null;
            signal = 0.0F;
            elapsed = 0L;
            flag = false;
            notFlag = false;
            loading = false;
            count = 0;
        }
        // 0x600 is premium plus invalidate-all, so the first pass applies the visibility.
        // safeUnbox maps a null premium to false, so null and false both give View.GONE; only true
        // gives View.VISIBLE.
        long premiumBits = dirtyFlags & 0x600L;
        int premiumVisibility;
        if (premiumBits != 0L) {
            boolean premiumValue = safeUnbox(premium);
            if (premiumBits != 0L) {
                dirtyFlags |= premiumValue ? 0x1000L : 0x800L;
            }
            if (!premiumValue) {
                premiumVisibility = View.GONE;
            } else {
                premiumVisibility = View.VISIBLE;
            }
        } else {
            premiumVisibility = View.VISIBLE;
        }
        // loading ? viewModel.ready : false
        boolean enabled;
        // ready is read, and registered under index 1, only in a pass where loading is true.
        // Otherwise enabled stays false.
        if ((dirtyFlags & 0x4000L) != 0L) {
            LiveData readyData;
            if (viewModel != null) {
                readyData = viewModel.getReady();
            } else {
                readyData = null;
            }
            // Because ready is registered under index 1 only here, ready changes are observed only
            // after a pass that saw loading true.
            updateLiveDataRegistration(1, readyData);
            enabled = safeUnbox(readyData != null ? (Boolean) readyData.getValue() : null);
        } else {
            enabled = false;
        }
        // This is recomputed after the 0x4000 mark, but 0x512 excludes 0x4000, so it equals the
        // earlier value. Example: loading true and ready true give enabled true; loading false
        // gives false whatever ready holds.
        long loadingBits = dirtyFlags & 0x512L;
        if (loadingBits == 0L || !loading) {
            enabled = false;
        }
        // Seven views receive flag while mboundView15 receives notFlag, so mboundView15 always
        // gets the opposite value of the others.
        if ((dirtyFlags & 0x540L) != 0L) {
            ViewBindingsKt.setVisibleOrGone(this.bodyText, flag);
            ViewBindingsKt.setVisibleOrGone(this.nativeAdView, flag);
            ViewBindingsKt.setVisibleOrGone(this.titleText, flag);
            ViewBindingsKt.setVisibleOrGone(this.iconView, flag);
            ViewBindingsKt.setVisibleOrGone(this.mediaView, flag);
            ViewBindingsKt.setVisibleOrGone(this.callToActionText, flag);
            ViewBindingsKt.setVisibleOrGone(this.mboundView15, notFlag);
            ViewBindingsKt.setVisibleOrGone(this.mboundView18, flag);
        }
        // The three layouts follow enabled and are updated whenever the loading group ran,
        // including after a ready-only change.
        if (loadingBits != 0L) {
            ViewBindingsKt.setViewEnabled(this.ratingLayout, enabled);
            ViewBindingsKt.setViewEnabled(this.buttonsLayout, enabled);
            ViewBindingsKt.setViewEnabled(this.advisoryLayout, enabled);
        }
        // The translation is applied only when getBuildSdkInt() is at least 11.
        if ((dirtyFlags & 0x580L) != 0L && getBuildSdkInt() >= 11) {
            // signal is used as the X offset in pixels. For 12.5F, contentLayout is drawn 12.5 px
            // to the right of its laid-out position.
            this.contentLayout.setTranslationX(signal);
        }
        // bannerImage gets the profile's country and priceText gets its display name. Both receive
        // null when no profile is available.
        if ((dirtyFlags & 0x501L) != 0L) {
            ViewBindingsKt.setFlagImage(this.bannerImage, country);
            TextBindingAdapters.setText(this.priceText, displayName);
        }
        if ((dirtyFlags & 0x600L) != 0L) {
            this.animationView.setVisibility(premiumVisibility);
            this.divider4.setVisibility(premiumVisibility);
        }
        // No observed value feeds these two calls, so they run only in passes that include
        // invalidate-all, such as the first one after construction.
        if ((dirtyFlags & 0x400L) != 0L) {
            ViewBindingsKt.applyMarginStrategy(this.mboundView1, "margin");
            ViewBindingsKt.applyMarginStrategy(this.storeText, "margin");
        }
        if ((dirtyFlags & 0x504L) != 0L) {
            ViewBindingsKt.setDurationText(this.mboundView11, elapsed);
        }
        if ((dirtyFlags & 0x508L) != 0L) {
            TextBindingAdapters.setText(this.mboundView12, buttonText);
        }
        if ((dirtyFlags & 0x520L) != 0L) {
            ViewBindingsKt.setCircularProgress(this.mboundView14, count);
        }
        // 0x510 leaves out the ready bit, so the three dividers follow loading alone and are not
        // touched by a ready-only change.
        if ((dirtyFlags & 0x510L) != 0L) {
            ViewBindingsKt.setViewEnabled(this.divider1, loading);
            ViewBindingsKt.setViewEnabled(this.divider2, loading);
            ViewBindingsKt.setViewEnabled(this.divider3, loading);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true until the first pass after construction, because invalidateAll() leaves
        // 0x400 set. It is true again after any setter or observer marks a bit.
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns true only when the handler marked a bit, which lets the caller request a rebind. An
     * index outside 0 to 7 returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the updateLiveDataRegistration index. Cases 0 to 7 cover the eight LiveData
        // fields counted in the constructor.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelStatus((MutableLiveData) object, fieldId);
            case 1:
                return onChangeViewModelReady((MutableLiveData) object, fieldId);
            case 2:
                return onChangeViewModelElapsed((MutableLiveData) object, fieldId);
            case 3:
                return onChangeViewModelButtonText((MutableLiveData) object, fieldId);
            case 4:
                return onChangeViewModelLoading((MutableLiveData) object, fieldId);
            case 5:
                return onChangeViewModelCount((MutableLiveData) object, fieldId);
            case 6:
                return onChangeViewModelFlag((MutableLiveData) object, fieldId);
            case 7:
                return onChangeViewModelSignal((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Arguments to the base constructor follow its parameter order, not slot order: bodyText is
     * bindings[20], nativeAdView is bindings[16], and so on. The 8 is the number of LiveData
     * indexes, 0 to 7.
     */
    private MainPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 8
            , (AppCompatTextView) bindings[20]
            , (NativeAdView) bindings[16]
            , (AppCompatTextView) bindings[22]
            , (ImageFilterView) bindings[19]
            , (MediaView) bindings[17]
            , (FrameLayout) bindings[29]
            , (AppCompatTextView) bindings[21]
            , (ConstraintLayout) bindings[28]
            , (ConstraintLayout) bindings[26]
            , (LinearLayoutCompat) bindings[2]
            , (ConstraintLayout) bindings[5]
            , (ImageFilterView) bindings[9]
            , (LottieAnimationView) bindings[24]
            , (LinearLayout) bindings[27]
            , (LinearLayoutCompat) bindings[3]
            , (LinearLayoutCompat) bindings[25]
            , (LinearLayoutCompat) bindings[4]
            , (AppCompatTextView) bindings[10]
            , (AppCompatTextView) bindings[7]
            , (View) bindings[13]
            , (View) bindings[8]
            , (View) bindings[6]
            , (View) bindings[23]
            );
        // Clearing each view's tag removes the marker the layout used for mapBindings() to find
        // it, once the reference is stored.
        this.bodyText.setTag(null);
        this.nativeAdView.setTag(null);
        this.titleText.setTag(null);
        this.iconView.setTag(null);
        this.mediaView.setTag(null);
        this.callToActionText.setTag(null);
        this.ratingLayout.setTag(null);
        this.contentLayout.setTag(null);
        this.bannerImage.setTag(null);
        this.animationView.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayoutCompat) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (AppCompatTextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (AppCompatTextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (CircularProgressBar) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (View) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView18 = (View) bindings[18];
        this.mboundView18.setTag(null);
        this.buttonsLayout.setTag(null);
        this.advisoryLayout.setTag(null);
        this.priceText.setTag(null);
        this.storeText.setTag(null);
        this.divider1.setTag(null);
        this.divider2.setTag(null);
        this.divider3.setTag(null);
        this.divider4.setTag(null);
        // setRootTag() links the root view back to this binding. invalidateAll() runs after all
        // fields are set and schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }
}
