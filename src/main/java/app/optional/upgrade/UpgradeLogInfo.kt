/*
 * Holds the fields of one check's finish report. UpgradeChecker fills them and UpgradeReporter
 * maps each field to a JSON key.
 */
package app.optional.upgrade

//update 模块上报参数对应实体类
class UpgradeLogInfo {
    var versionName: String? = null
    var url: String? = null
    /**
     * -1 means unset; the checker writes 1 for success and 0 for failure.
     */
    var isSuccess: Int? = -1
    var errorCode: Int? = 0
    var errorMsg: String? = null
    var errorCount: Int? = 0
    var updateCheckResult: Int? = -1  //1-有更新    0-无更新   -1：默认初始值
    var duration: Int? = 0
    /**
     * Stays -1 unless an update was found.
     */
    var upgradeType: Int? = -1
    /**
     * Paired with maxVersion as upgrade_section, so reports without an update send ["0", ""].
     */
    var minVersion: String? = "0"
    var maxVersion: String? = ""

    override fun toString(): String {
        return "UpgradeLogInfo{" +
                "versionName='" + versionName + '\'' +
                ", url='" + url + '\'' +
                ", isSuccess=" + isSuccess +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", errorCount=" + errorCount +
                ", updateCheckResult=" + updateCheckResult +
                ", duration=" + duration +
                ", upgrageType=" + upgradeType +
                ", minVersion='" + minVersion + '\'' +
                ", maxVersion='" + maxVersion + '\'' +
                '}'
    }

}
