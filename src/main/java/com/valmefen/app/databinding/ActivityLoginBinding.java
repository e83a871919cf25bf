/*
 * Wraps the view tree of the activity_login layout and exposes each of its id-bearing child views
 * as a final field, so callers reach them without repeated findViewById calls. Both inflate
 * overloads end in bind, which looks up every child by resource id, stops at the first one that is
 * absent, and only then calls the private constructor. A binding that is returned therefore holds
 * a non-null reference in every field, and getRoot returns the top ConstraintLayout that contains
 * them all. No state is shared between instances: each inflate or bind call builds a new binding
 * over its own views.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;
import com.valmefen.widget.progress.InterparkProgress;

/**
 * Implementing ViewBinding lets code written against that interface get the root through getRoot
 * without knowing which layout it holds.
 */
public final class ActivityLoginBinding implements ViewBinding {
    /**
     * Private and reachable only through getRoot. It is the view passed to bind, cast to
     * ConstraintLayout, and is never looked up by id.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public field from here on is assigned once, in the constructor. Because bind reaches
     * the constructor only after every lookup succeeds, none of these fields is null on a returned
     * binding.
     */
    @NonNull
    public final ConstraintLayout clCaptcha;

    @NonNull
    public final ConstraintLayout clCaptchaImage;

    @NonNull
    public final ConstraintLayout clClose;

    @NonNull
    public final ConstraintLayout clHeader;

    @NonNull
    public final ConstraintLayout clInput;

    @NonNull
    public final EditText etCaptcha;

    @NonNull
    public final EditText etLoginId;

    @NonNull
    public final EditText etLoginPw;

    /**
     * Guideline is a ConstraintLayout positioning helper, yet it is still required: a layout
     * without gl_captcha_guide fails bind just as a missing visible view would.
     */
    @NonNull
    public final Guideline glCaptchaGuide;

    @NonNull
    public final ImageView ivAd;

    @NonNull
    public final ImageView ivBi;

    @NonNull
    public final ImageView ivCaptcha;

    @NonNull
    public final ImageView ivCaptchaRefresh;

    @NonNull
    public final ImageView ivIdRemove;

    @NonNull
    public final ImageView ivLoginKakao;

    @NonNull
    public final ImageView ivLoginNaver;

    @NonNull
    public final ImageView ivPwRemove;

    @NonNull
    public final ImageView ivReceiveNotiInfo;

    @NonNull
    public final ImageView ivRecentSnsLoginBadge;

    @NonNull
    public final InterparkProgress pb;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvError;

    @NonNull
    public final TextView tvLogin;

    @NonNull
    public final TextView tvLoginAuto;

    @NonNull
    public final TextView tvLoginFindId;

    @NonNull
    public final TextView tvLoginFindPw;

    @NonNull
    public final TextView tvLoginMemJoin;

    @NonNull
    public final TextView tvLoginPush;

    /**
     * Declared as plain View, so any view class with this id satisfies the lookup.
     */
    @NonNull
    public final View vCaptchaDivider;

    @NonNull
    public final View vDivider;

    /**
     * Private, so bind is the only way to build a binding. It only stores the references and runs
     * no checks of its own, relying on bind to have verified each one.
     */
    private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clCaptcha,
            @NonNull ConstraintLayout clCaptchaImage, @NonNull ConstraintLayout clClose,
            @NonNull ConstraintLayout clHeader, @NonNull ConstraintLayout clInput, @NonNull EditText etCaptcha,
            @NonNull EditText etLoginId, @NonNull EditText etLoginPw, @NonNull Guideline glCaptchaGuide,
            @NonNull ImageView ivAd, @NonNull ImageView ivBi, @NonNull ImageView ivCaptcha,
            @NonNull ImageView ivCaptchaRefresh, @NonNull ImageView ivIdRemove, @NonNull ImageView ivLoginKakao,
            @NonNull ImageView ivLoginNaver, @NonNull ImageView ivPwRemove, @NonNull ImageView ivReceiveNotiInfo,
            @NonNull ImageView ivRecentSnsLoginBadge, @NonNull InterparkProgress pb,
            @NonNull TextView tvDescription, @NonNull TextView tvError, @NonNull TextView tvLogin,
            @NonNull TextView tvLoginAuto, @NonNull TextView tvLoginFindId, @NonNull TextView tvLoginFindPw,
            @NonNull TextView tvLoginMemJoin, @NonNull TextView tvLoginPush, @NonNull View vCaptchaDivider,
            @NonNull View vDivider) {
        this.rootView = rootView;
        this.clCaptcha = clCaptcha;
        this.clCaptchaImage = clCaptchaImage;
        this.clClose = clClose;
        this.clHeader = clHeader;
        this.clInput = clInput;
        this.etCaptcha = etCaptcha;
        this.etLoginId = etLoginId;
        this.etLoginPw = etLoginPw;
        this.glCaptchaGuide = glCaptchaGuide;
        this.ivAd = ivAd;
        this.ivBi = ivBi;
        this.ivCaptcha = ivCaptcha;
        this.ivCaptchaRefresh = ivCaptchaRefresh;
        this.ivIdRemove = ivIdRemove;
        this.ivLoginKakao = ivLoginKakao;
        this.ivLoginNaver = ivLoginNaver;
        this.ivPwRemove = ivPwRemove;
        this.ivReceiveNotiInfo = ivReceiveNotiInfo;
        this.ivRecentSnsLoginBadge = ivRecentSnsLoginBadge;
        this.pb = pb;
        this.tvDescription = tvDescription;
        this.tvError = tvError;
        this.tvLogin = tvLogin;
        this.tvLoginAuto = tvLoginAuto;
        this.tvLoginFindId = tvLoginFindId;
        this.tvLoginFindPw = tvLoginFindPw;
        this.tvLoginMemJoin = tvLoginMemJoin;
        this.tvLoginPush = tvLoginPush;
        this.vCaptchaDivider = vCaptchaDivider;
        this.vDivider = vDivider;
    }

    /**
     * The return type narrows the interface's View to ConstraintLayout, so callers can use
     * layout-specific methods on the root without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has nothing to build layout params from, so layout_
        // attributes on the root tag are not applied until some parent assigns its own params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is passed only so the inflater can build LayoutParams of the parent's type for
        // the root. Attachment is always false here and is done by hand below, because inflating
        // with attach set to true would return parent rather than the layout's root, and bind
        // needs the layout's root to cast and search.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or this call throws a
            // NullPointerException. addView places the root after parent's existing children and
            // keeps the params built above.
            parent.addView(root);
        }
        // Both overloads finish in bind, so an inflated layout that lacks a required id fails the
        // same way as binding an existing view.
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // Each step writes id before its lookup, so on a break id names exactly the view that
        // failed. The locals declared inside the block go out of scope at the break, and only id
        // survives.
        missingId: {
            id = R.id.cl_captcha;
            // findViewById is generic, so its result is cast to the declared local type on
            // assignment. A view with the right id but a different class throws ClassCastException
            // here instead of being reported as missing. If the id appears more than once in the
            // tree, the first match is taken.
            ConstraintLayout clCaptcha = rootView.findViewById(id);
            if (clCaptcha == null) {
                break missingId;
            }

            id = R.id.cl_captcha_image;
            ConstraintLayout clCaptchaImage = rootView.findViewById(id);
            if (clCaptchaImage == null) {
                break missingId;
            }

            id = R.id.cl_close;
            ConstraintLayout clClose = rootView.findViewById(id);
            if (clClose == null) {
                break missingId;
            }

            id = R.id.cl_header;
            ConstraintLayout clHeader = rootView.findViewById(id);
            if (clHeader == null) {
                break missingId;
            }

            id = R.id.cl_input;
            ConstraintLayout clInput = rootView.findViewById(id);
            if (clInput == null) {
                break missingId;
            }

            id = R.id.et_captcha;
            EditText etCaptcha = rootView.findViewById(id);
            if (etCaptcha == null) {
                break missingId;
            }

            id = R.id.et_login_id;
            EditText etLoginId = rootView.findViewById(id);
            if (etLoginId == null) {
                break missingId;
            }

            id = R.id.et_login_pw;
            EditText etLoginPw = rootView.findViewById(id);
            if (etLoginPw == null) {
                break missingId;
            }

            id = R.id.gl_captcha_guide;
            Guideline glCaptchaGuide = rootView.findViewById(id);
            if (glCaptchaGuide == null) {
                break missingId;
            }

            id = R.id.iv_ad;
            ImageView ivAd = rootView.findViewById(id);
            if (ivAd == null) {
                break missingId;
            }

            // Lookups run in a fixed order. If both iv_bi and tv_error are absent, the break after
            // iv_bi fires first and the message names iv_bi; tv_error is never searched.
            id = R.id.iv_bi;
            ImageView ivBi = rootView.findViewById(id);
            if (ivBi == null) {
                break missingId;
            }

            id = R.id.iv_captcha;
            ImageView ivCaptcha = rootView.findViewById(id);
            if (ivCaptcha == null) {
                break missingId;
            }

            id = R.id.iv_captcha_refresh;
            ImageView ivCaptchaRefresh = rootView.findViewById(id);
            if (ivCaptchaRefresh == null) {
                break missingId;
            }

            id = R.id.iv_id_remove;
            ImageView ivIdRemove = rootView.findViewById(id);
            if (ivIdRemove == null) {
                break missingId;
            }

            id = R.id.iv_login_kakao;
            ImageView ivLoginKakao = rootView.findViewById(id);
            if (ivLoginKakao == null) {
                break missingId;
            }

            id = R.id.iv_login_naver;
            ImageView ivLoginNaver = rootView.findViewById(id);
            if (ivLoginNaver == null) {
                break missingId;
            }

            id = R.id.iv_pw_remove;
            ImageView ivPwRemove = rootView.findViewById(id);
            if (ivPwRemove == null) {
                break missingId;
            }

            id = R.id.iv_receive_noti_info;
            ImageView ivReceiveNotiInfo = rootView.findViewById(id);
            if (ivReceiveNotiInfo == null) {
                break missingId;
            }

            id = R.id.iv_recent_sns_login_badge;
            ImageView ivRecentSnsLoginBadge = rootView.findViewById(id);
            if (ivRecentSnsLoginBadge == null) {
                break missingId;
            }

            id = R.id.pb;
            InterparkProgress pb = rootView.findViewById(id);
            if (pb == null) {
                break missingId;
            }

            id = R.id.tv_description;
            TextView tvDescription = rootView.findViewById(id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tv_error;
            TextView tvError = rootView.findViewById(id);
            if (tvError == null) {
                break missingId;
            }

            id = R.id.tv_login;
            TextView tvLogin = rootView.findViewById(id);
            if (tvLogin == null) {
                break missingId;
            }

            id = R.id.tv_login_auto;
            TextView tvLoginAuto = rootView.findViewById(id);
            if (tvLoginAuto == null) {
                break missingId;
            }

            id = R.id.tv_login_find_id;
            TextView tvLoginFindId = rootView.findViewById(id);
            if (tvLoginFindId == null) {
                break missingId;
            }

            id = R.id.tv_login_find_pw;
            TextView tvLoginFindPw = rootView.findViewById(id);
            if (tvLoginFindPw == null) {
                break missingId;
            }

            id = R.id.tv_login_mem_join;
            TextView tvLoginMemJoin = rootView.findViewById(id);
            if (tvLoginMemJoin == null) {
                break missingId;
            }

            id = R.id.tv_login_push;
            TextView tvLoginPush = rootView.findViewById(id);
            if (tvLoginPush == null) {
                break missingId;
            }

            id = R.id.v_captcha_divider;
            View vCaptchaDivider = rootView.findViewById(id);
            if (vCaptchaDivider == null) {
                break missingId;
            }

            id = R.id.v_divider;
            View vDivider = rootView.findViewById(id);
            if (vDivider == null) {
                break missingId;
            }

            // Reached only when all 30 lookups have found a view. The rootView cast happens here,
            // after the child checks.
            return new ActivityLoginBinding((ConstraintLayout) rootView, clCaptcha, clCaptchaImage, clClose,
                    clHeader, clInput, etCaptcha, etLoginId, etLoginPw, glCaptchaGuide, ivAd, ivBi, ivCaptcha,
                    ivCaptchaRefresh, ivIdRemove, ivLoginKakao, ivLoginNaver, ivPwRemove, ivReceiveNotiInfo,
                    ivRecentSnsLoginBadge, pb, tvDescription, tvError, tvLogin, tvLoginAuto, tvLoginFindId,
                    tvLoginFindPw, tvLoginMemJoin, tvLoginPush, vCaptchaDivider, vDivider);
        }
        // id still holds the value assigned just before the break. getResourceName turns it into a
        // readable form such as "com.valmefen.app:id/cl_captcha" for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception carries the resource name of the first missing view only. Any later gaps
        // stay unreported until that one is present.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
