package cn.melvono.vip.feng.business;

import cn.melvono.vip.feng.vo.DevAdsVo;

import java.util.List;

/**
 * The library's table of ads the user downloaded. Columns: soft_id, soft_pack, soft_name,
 * icon_url, down_url, score, sign_id, sign_type, intall_state (1 installed), score_state (1 score
 * awarded, 0 not yet).
 */
public interface AdsManageApi {

	/** Rows matching the SQL where clause (with ? for args); null or "" for all. */
	List<DevAdsVo> select(String where, String[] args);

	/** Records the ad as a new row. */
	long insert(DevAdsVo vo);

	/** Writes the ad's values into the rows of its package. */
	int update(DevAdsVo vo);
}
