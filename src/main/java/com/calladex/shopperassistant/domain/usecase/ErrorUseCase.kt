/*
 * The error kinds a UseCaseResult can hold: none or network.
 */
package com.calladex.shopperassistant.domain.usecase

sealed class ErrorUseCase {
    class NoError : ErrorUseCase()
    class NetworkError : ErrorUseCase()
}
