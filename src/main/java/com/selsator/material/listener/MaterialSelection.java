package com.selsator.material.listener;

import com.selsator.common.entity.craftsman.DeliveryTO;
import com.selsator.common.entity.material.BrandTO;

/**
 * Shared by the host activity and its fragments to carry the chosen team and brand between
 * screens; either value may be null until it has been set.
 */
public interface MaterialSelection {
    /**
     * 设置班组信息
     * @param delivery 班组信息
     */
    void setDelivery(DeliveryTO delivery);

    /**
     * 设置品牌信息
     * @param brand 品牌信息
     */
    void setBrand(BrandTO brand);

    /**
     * 获取品牌信息
     * @return <p>{@link BrandTO}</p>
     */
    BrandTO getBrand();

    /**
     * 获取班组信息
     * @return <p>{@link com.selsator.common.entity.craftsman.DeliveryTO}</p>
     */
    DeliveryTO getDelivery();
}
