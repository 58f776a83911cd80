/*
 * Loads the draw lists and submits participations, publishing every stage as a UIDraws value on
 * one observable state. Each action runs in viewModelScope on Dispatchers.IO and posts Loading
 * first. It then posts a result or, on any exception, Error with its type from getErrorType.
 */
package com.calladex.kirby.view.draw

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.DrawLists
import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.usecase.draw.GetAllDraw
import com.calladex.shopperassistant.domain.usecase.draw.GetDraw
import com.calladex.shopperassistant.domain.usecase.draw.ParticipateDraw
import com.torvevel.common.view.util.SingleMutableLiveData
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DrawViewModel (
    private val getAllDraws: GetAllDraw,
    private val getDraw: GetDraw,
    private val participateDraw: ParticipateDraw
): ViewModel() {

    val state: LiveData<UIDraws>
        get() = _state

    private val _state = SingleMutableLiveData<UIDraws>()

    /**
     * Posts DrawList with both lists converted, replacing the Loading state once the use case
     * returns.
     */
    fun onDrawsShown(){
        viewModelScope.launch(Dispatchers.IO) {
            try{
                _state.postValue(UIDraws.Loading)
                val result = getAllDraws.execute(null)
                val now = Date()
                _state.postValue(createDrawList(result, now))
            } catch (e: Exception){
                e.printStackTrace()
                _state.postValue(UIDraws.Error(getErrorType(e), e))
            }
        }
    }

    fun onParticipate(literalDraw: String, checked: Boolean){
        viewModelScope.launch(Dispatchers.IO){
            try{
                _state.postValue(UIDraws.Loading)
                // An unticked legal-base box stops here: no use case is called, and
                // LegalBaseNotChecked follows Loading.
                if(!checked){
                    _state.postValue(UIDraws.LegalBaseNotChecked)
                } else {
                    val participation = participateDraw.execute(literalDraw)
                    // Only an explicit true goes this way; a null participation takes the else
                    // branch, which posts ParticipationDone with null fields and still reloads the
                    // draw.
                    if(participation?.noParticipations == true){
                            _state.postEvent(UIDraws.NotParticipations(participation.message))
                    } else {
                        _state.postValue(
                            UIDraws.ParticipationDone(participation?.isAwarded, participation?.message))

                        // Fetched after ParticipationDone is posted, so if this call throws, Error
                        // is posted after that success state.
                        val draw = getDraw.execute(literalDraw)
                        _state.postEvent(UIDraws.DrawLoaded(draw.toDrawUi()))
                    }
                }
            } catch (e: Exception){
                e.printStackTrace()
                _state.postValue(UIDraws.Error(getErrorType(e), e))
            }
        }
    }

    /**
     * Maps the active draws to draws and the ended ones to drawsfinished, each through toDrawUi.
     */
    private fun createDrawList(result: DrawLists, date: Date): UIDraws.DrawList {
        return UIDraws.DrawList(
            result.active.map {
                  it.toDrawUi()
            },
            result.ended.map {
                it.toDrawUi()
            })
    }

    /**
     * States observed by the view; Loading and LegalBaseNotChecked are singletons, and the rest
     * carry the data of one outcome.
     */
    sealed class UIDraws{
        object Loading: UIDraws()
        object LegalBaseNotChecked: UIDraws()
        class Error(val type: EfcError, val e: Exception): UIDraws()
        class ParticipationDone(val isAwarded: Boolean?, val message: String?): UIDraws()
        class DrawLoaded(val draw: DrawUi): UIDraws()
        class DrawList(val draws: List<DrawUi>, val drawsfinished: List<DrawUi>): UIDraws()
        class NotParticipations(val message: String?): UIDraws()
    }

}
