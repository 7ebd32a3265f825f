package com.selsator.common.entity.material;

public class PackageTO {
    public String packageId;      //配置方案ID
    public String packageName;      //配置方案名称
    public String userId;           //商户ID
    public String userName;         //商户名称
    /**
     * The codes "1" to "5" are held as a String, not an int.
     */
    public String materialTypeValue;//物料类型:1-水泥系列(value=1) ;  2-砂子系列(value=2) ;3-石子系列(value=3) ;4-钢材系列(value=4) ;5-砖块系列(value=5)
    public String brandId;          //材料品牌ID:水泥系列(brandId=1) ; 砂子系列(brandId=2) ; 石子系列(brandId=3) ; 钢材系列(brandId=4) ; 砖块系列(brandId=5)
    /**
     * Values run 0 to 3. The named constants are defined in UserConfigVO, not in this class.
     */
    public int checkResult;         //是否审核:0-UserConfigVO.PACKAGE_CHECK_RESULT_NO;1-UserConfigVO.PACKAGE_CHECK_RESULT_AUTO;2-UserConfigVO.PACKAGE_CHECK_RESULT_YES;3-UserConfigVO.PACKAGE_CHECK_RESULT_NOTTHROUGH

}
