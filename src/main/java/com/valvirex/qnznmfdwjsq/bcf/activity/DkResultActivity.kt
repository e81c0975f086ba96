/*
 * Shows a loan calculation result. The launcher passes the amount, years, method code and annual
 * rate as intent extras, initView reads them and asks the view model to calculate, and
 * observeViewModel routes each LiveData into the adapter. The adapter draws one header row of
 * summary text followed by one row per period. Header values are cached so they still appear when
 * they arrive before the header view exists. More periods come from the view model's paging on
 * pull-up and are appended after the existing rows, and both back paths post null on the
 * "EVENT_CP_SELECT" bus key before closing.
 */
package com.valvirex.qnznmfdwjsq.bcf.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnevel.common.base.BaseMvvmActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvirex.qnznmfdwjsq.bcf.databinding.ActivityDkResultBinding
import com.valvirex.qnznmfdwjsq.bcf.databinding.ItemDkResultHeaderBinding
import com.valvirex.qnznmfdwjsq.bcf.databinding.ItemLoanPeriodBinding
import com.valvirex.qnznmfdwjsq.bcf.utils.DkResultViewModel
import com.valvirex.qnznmfdwjsq.bcf.utils.LoanPeriod
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.InterstitialCallback
import com.selvoto.base.ad.showBanner
import com.selvoto.base.ad.showInterstitial
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 贷款结果页
 * 展示计算结果摘要和分期明细列表（ViewModel + ViewBinding，支持上拉加载更多）
 */
class DkResultActivity : BaseMvvmActivity<ActivityDkResultBinding, DkResultViewModel>() {

    companion object {
        const val EXTRA_LOAN_AMOUNT = "extra_loan_amount"
        const val EXTRA_LOAN_YEARS = "extra_loan_years"
        const val EXTRA_REPAYMENT_METHOD = "extra_repayment_method"
        const val EXTRA_ANNUAL_RATE = "extra_annual_rate"

        /**
         * Each extra is written under a companion key that initView reads back. A missing extra
         * falls back to 0 or 0.0, so the keys on both sides must match.
         */
        fun start(context: Context, loanAmount: Double, loanYears: Int, repaymentMethod: Int, annualRate: Double) {
            val intent = Intent(context, DkResultActivity::class.java).apply {
                putExtra(EXTRA_LOAN_AMOUNT, loanAmount)
                putExtra(EXTRA_LOAN_YEARS, loanYears)
                putExtra(EXTRA_REPAYMENT_METHOD, repaymentMethod)
                putExtra(EXTRA_ANNUAL_RATE, annualRate)
            }
            context.startActivity(intent)
        }
    }

    private val periodAdapter = PeriodAdapter()

    override fun getViewModelClass() = DkResultViewModel::class.java

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.titles.setTitle("贷款结果")
        mBinding.titles.ibBack.setOnClickListener {
            // The title back button posts the same null event as onBackPressed, so both ways of
            // leaving notify listeners in the same way.
            LiveEventBus.get<Int>("EVENT_CP_SELECT").post(null)
            finish()
        }

        // The interstitial is requested once per creation, with an empty callback.
        showInterstitial(callback = object : InterstitialCallback {})

        mBinding.rvPeriods.layoutManager = LinearLayoutManager(this)
        mBinding.rvPeriods.adapter = periodAdapter

        // 关闭下拉刷新，开启上拉加载更多
        mBinding.refreshLayout.setEnableRefresh(false)
        mBinding.refreshLayout.setEnableLoadMore(true)
        // Each pull-up appends one page from the view model. The hasMore check after the append
        // decides whether the footer can load again or switches to the no-more-data state. When
        // nothing is left, the loader stops at once without touching the adapter.
        mBinding.refreshLayout.setOnLoadMoreListener { refreshLayout ->
            if (viewModel.hasMore()) {
                val moreData = viewModel.loadMore()
                periodAdapter.addData(moreData)
                if (viewModel.hasMore()) {
                    refreshLayout.finishLoadMore()
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }

        // These defaults apply when the activity is started without the extras, for example by an
        // intent not built through start.
        val loanAmount = intent.getDoubleExtra(EXTRA_LOAN_AMOUNT, 0.0)
        val loanYears = intent.getIntExtra(EXTRA_LOAN_YEARS, 0)
        val repaymentMethod = intent.getIntExtra(EXTRA_REPAYMENT_METHOD, 0)
        val annualRate = intent.getDoubleExtra(EXTRA_ANNUAL_RATE, 0.0)

        // This runs after the list and listeners are set up. Results reach the screen only through
        // the observers registered in observeViewModel.
        viewModel.calculate(loanAmount, loanYears, repaymentMethod, annualRate)
    }

    override fun observeViewModel() {
        viewModel.monthlyPayment.observe(this) { value ->
            periodAdapter.setHeaderMonthlyPayment(value)
        }
        // The method text is shown with "还款" appended, so a value "X" is displayed as "X还款".
        viewModel.repaymentMethodText.observe(this) { value ->
            periodAdapter.setHeaderMethodLabel("${value}还款")
        }
        viewModel.loanAmountText.observe(this) { value ->
            periodAdapter.setHeaderLoanAmount(value)
        }
        viewModel.totalPayment.observe(this) { value ->
            periodAdapter.setHeaderTotalPayment(value)
        }
        viewModel.totalInterest.observe(this) { value ->
            periodAdapter.setHeaderTotalInterest(value)
        }
        viewModel.totalPeriodsText.observe(this) { value ->
            periodAdapter.setHeaderTotalPeriods(value)
        }
        // A new list replaces every period row, including any pages that load-more has already
        // appended.
        viewModel.periodList.observe(this) { list ->
            periodAdapter.setData(list!!)
        }
        // The let skips null values. After each toast, clearError is called on the view model.
        viewModel.errorMsg.observe(this) { msg ->
            msg?.let {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                viewModel.clearError()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so a banner is requested again each time the page comes back
        // to the foreground. All three callback methods do nothing.
        showBanner(mBinding.bannerContainer, callback = object : BannerCallback {
            override fun onAdShow() {}
            override fun onAdClose() {}
            override fun onAdFail(code: Int, message: String) {}
        })
    }

    override fun onBackPressed() {
        LiveEventBus.get<Int>("EVENT_CP_SELECT").post(null)
        super.onBackPressed()
    }

    /**
     * 分期明细 Adapter（Header + 分期列表）
     */
    inner class PeriodAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Holds only the period rows. Adapter position p maps to data[p - 1], because position 0
         * is the header.
         */
        private val data = mutableListOf<LoanPeriod>()
        /**
         * Set when the header holder is created. Until then it is null, and the header setters
         * only fill the caches.
         */
        private var headerBinding: ItemDkResultHeaderBinding? = null
        /**
         * Locale.US symbols fix a comma for grouping and a dot for decimals whatever the device
         * locale, so 1234567.5 formats as "1,234,567.50".
         */
        private val fmt = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.US))
        private val TYPE_HEADER = 0
        private val TYPE_ITEM = 1

        // 缓存数据，防止 Header 绑定时机晚于数据推送
        private var cachedMonthlyPayment: String? = null
        private var cachedMethodLabel: String? = null
        private var cachedLoanAmount: String? = null
        private var cachedTotalPayment: String? = null
        private var cachedTotalInterest: String? = null
        private var cachedTotalPeriods: String? = null

        fun setData(list: List<LoanPeriod>) {
            data.clear()
            data.addAll(list)
            notifyDataSetChanged()
        }

        fun addData(list: List<LoanPeriod>) {
            // The start position is offset by one for the header. With 3 rows already in data, the
            // new rows start at adapter position 4.
            val startPosition = data.size + 1
            data.addAll(list)
            notifyItemRangeInserted(startPosition, list.size)
        }

        /**
         * Each header setter stores the value in its cache and also writes it into the live header
         * view if one exists. All six setters follow this pattern.
         */
        fun setHeaderMonthlyPayment(value: String?) {
            cachedMonthlyPayment = value
            headerBinding?.tvMonthlyPayment?.text = value
        }

        fun setHeaderMethodLabel(value: String?) {
            cachedMethodLabel = value
            headerBinding?.tvMethodLabel?.text = value
        }

        fun setHeaderLoanAmount(value: String?) {
            cachedLoanAmount = value
            headerBinding?.tvLoanAmount?.text = value
        }

        fun setHeaderTotalPayment(value: String?) {
            cachedTotalPayment = value
            headerBinding?.tvTotalPayment?.text = value
        }

        fun setHeaderTotalInterest(value: String?) {
            cachedTotalInterest = value
            headerBinding?.tvTotalInterest?.text = value
        }

        fun setHeaderTotalPeriods(value: String?) {
            cachedTotalPeriods = value
            headerBinding?.tvTotalPeriods?.text = value
        }

        /**
         * 创建 Header 时，用缓存数据填充控件
         */
        private fun applyCachedHeader(binding: ItemDkResultHeaderBinding) {
            // A null cache leaves that view's layout text untouched.
            cachedMonthlyPayment?.let { binding.tvMonthlyPayment.text = it }
            cachedMethodLabel?.let { binding.tvMethodLabel.text = it }
            cachedLoanAmount?.let { binding.tvLoanAmount.text = it }
            cachedTotalPayment?.let { binding.tvTotalPayment.text = it }
            cachedTotalInterest?.let { binding.tvTotalInterest.text = it }
            cachedTotalPeriods?.let { binding.tvTotalPeriods.text = it }
        }

        /**
         * Only position 0 is the header. Every later position is a period row.
         */
        override fun getItemViewType(position: Int) = if (position == 0) TYPE_HEADER else TYPE_ITEM

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == TYPE_HEADER) {
                val binding = ItemDkResultHeaderBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                // The reference is kept so later setter calls update this header view directly.
                headerBinding = binding
                // 填充 Header 创建前已缓存的数据
                applyCachedHeader(binding)
                HeaderViewHolder(binding)
            } else {
                val binding = ItemLoanPeriodBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                PeriodViewHolder(binding)
            }
        }

        /**
         * Header holders are not bound here. Their text comes only from the setters and
         * applyCachedHeader.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is PeriodViewHolder) {
                holder.bind(data[position - 1])
            }
        }

        /**
         * The count is always at least 1, because the header row is counted even when data is
         * empty.
         */
        override fun getItemCount() = data.size + 1

        inner class HeaderViewHolder(binding: ItemDkResultHeaderBinding) :
            RecyclerView.ViewHolder(binding.root)

        inner class PeriodViewHolder(private val binding: ItemLoanPeriodBinding) :
            RecyclerView.ViewHolder(binding.root) {
            fun bind(item: LoanPeriod) {
                // The period number is shown as plain text, while the three amounts go through the
                // shared fmt pattern.
                binding.tvPeriod.text = "${item.period}"
                binding.tvMonthlyPayment.text = fmt.format(item.monthlyPayment)
                binding.tvPrincipal.text = fmt.format(item.principal)
                binding.tvInterest.text = fmt.format(item.interest)
            }
        }
    }
}
