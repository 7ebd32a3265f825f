/*
 * Declares an ARouter provider type with no methods beyond IProvider.
 */
package com.selsator.common.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ICraftManProvider extends IProvider {
}
