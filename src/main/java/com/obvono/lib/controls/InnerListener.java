package com.obvono.lib.controls;

/**
 * InnerListener 내부정보 제어를 통한 리스너
 * 
 * 내부 정보 처리 및 자동화 에 대한 인터페이스
 * 
 */
interface InnerListener {
	/**
	 * 업그레이드 Alert 표시
	 * 
	 * 업그레이드가 필요한 경우 Alert화면을 띄우도록한다.
	 * 
	 * @param alert_title alert 메시지 제목
	 * @param alert_msg alert 메시지 내용
	 */
	void onDisplayUpgradeAlert(String alert_title, String alert_msg);

	/**
	 * 뉴스 버튼 생성
	 * 
	 * @param width 뉴스 버튼 가로 길이
	 * @param height 뉴스 버튼 세로 길이
	 * @param default_btn_path 기본 이미지로 보여질 경로
	 * @param selected_btn_path 선택 했을때 이미지로 보여질 경로
	 * @param btn_rate 스크롤 속도
	 */
	void onInitNewsButton(int height, int width, String default_btn_path, String selected_btn_path, float btn_rate);

	/**
	 * Banner 표시
	 */
	void onShowBanner();

	/**
	 * 뉴스 표시
	 */
	void onShowNews();

	/**
	 * 뉴스 감추기
	 */
	void onHideNews();

	/**
	 * Paddings come in the order top, bottom, left, right, unlike setPadding's left, top, right,
	 * bottom.
	 */
	void onOpenNotice(String loadUrl, int paddingTop, int paddingBottom,
					  int paddingLeft, int paddingRight, String nonClickImagePath,
					  String packageName);

	/**
	 * Height comes before width, as in onInitNewsButton.
	 */
	void onShowMoreGames(int height, int width);
}
