/*
 * Empty marker interface that ThridVideoView and VideoView extend as their common view type.
 */
package com.pelvivel.xtlibrary.twproject.view;

public interface BaseView {
}
