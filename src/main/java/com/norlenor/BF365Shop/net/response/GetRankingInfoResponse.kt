/*
 * Models today's ranking response, reached through result.today.ranking, along with an icon and
 * display text.
 */
package com.norlenor.BF365Shop.net.response

class GetRankingInfoResponse(
    val result: RankingResult
) : CommonResponse() {
    data class RankingResult(val today: RankingToDay)
    data class RankingToDay(val ranking: Ranking)
    /**
     * current_ranking and total are Strings, so callers must parse them before any numeric
     * comparison or arithmetic.
     */
    data class Ranking(
        val current_ranking: String,
        val current_ranking_string: String,
        val icon: RankingIcon,
        val total: String,
        val text: String
    )

    data class RankingIcon(val sd: String, val hd: String)
}
