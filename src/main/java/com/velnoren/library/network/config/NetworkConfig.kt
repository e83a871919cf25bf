/*
 * Collects three on/off switches for the network library, each starting false. They are set
 * through Builder, whose methods return the builder for chaining. Its build returns the same
 * instance it has been filling.
 */
package com.velnoren.library.network.config

/**
 * 네트워크 lib 설정 (로그, Stetho, 주기점검 체크 사용 여부)
 */
class NetworkConfig {
    var isEnabledLogging = false
        private set
    var isEnabledStetho = false
        private set
    var isEnabledSystemChecking = false
        private set

    class Builder {
        private val config = NetworkConfig()

        fun isEnabledLogging(enabled: Boolean) = apply { config.isEnabledLogging = enabled }

        fun isEnabledStetho(enabled: Boolean) = apply { config.isEnabledStetho = enabled }

        fun isEnabledSystemChecking(enabled: Boolean) = apply { config.isEnabledSystemChecking = enabled }

        fun build() = config
    }
}
