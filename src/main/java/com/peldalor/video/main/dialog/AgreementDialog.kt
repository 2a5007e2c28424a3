/*
 * Shows a dialog with two hard-coded legal texts, a user agreement and a privacy policy, in two
 * scroll views, with two tab labels that switch between them, a checkbox image and a confirm
 * button. A caller builds it with one of the two newInstance factories, which store a "time"
 * string or a "type" int in the fragment arguments. The caller may also register a VoidCallback
 * through setOnClickFinish before showing it. onCreate reads the arguments and clears the agreed
 * flag, then bindView fills the texts, wires the listeners and may select the second tab. The
 * agreed flag is the state the checkbox and confirm listeners share: confirm notifies the callback
 * and dismisses only while it is true.
 */
package com.peldalor.video.main.dialog

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.zenrarel.module.common.device.ToastUtils
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.callback.VoidCallback

class AgreementDialog : BaseDialogFragment() {

    /**
     * Invoked once per confirm press while agreed is true, just before dismiss(). It is held only
     * in this field, so a caller must set it through setOnClickFinish, and when it is null a
     * confirm press just closes the dialog.
     */
    private var onClickFinish: VoidCallback? = null

    override fun getLayoutId(): Int {
        // The layout must contain every id that bindView looks up here (context, tv_msg, tv_msg2,
        // iv_check, ib_ok, sv_ys, sv_zc), plus tv_2 from the other R class.
        return R.layout.dialog_user_xyzc
    }

    companion object {

        @JvmStatic
        fun newInstance(time: String?): AgreementDialog {
            // Only the "time" key is set, so bindView's lookup of "type" falls back to -1 and the
            // dialog keeps the tab the layout starts with.
            return AgreementDialog().apply {
                arguments = Bundle().apply {
                    putString("time", time)
                }
            }
        }

        /** Welcome's links: the same dialog opened on one tab, 0 the user agreement, 1 the privacy policy. */
        @JvmStatic
        fun newInstance(type: Int): AgreementDialog {
            return AgreementDialog().apply {
                arguments = Bundle().apply {
                    // Read only in bindView: 0 makes it switch to tvTwo's pane through
                    // callOnClick, and any other value, including 1, leaves the layout's starting
                    // tab.
                    putInt("type", type)
                }
            }
        }
    }

    /**
     * Whether the checkbox is ticked. The checkbox listener flips it and the confirm listener
     * reads it.
     */
    private var agreed = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment was constructed directly rather than through
        // newInstance, and time then stays null. It is also null when the dialog came from
        // newInstance(type), since getString finds no "time" key.
        arguments?.let {
            time = it.getString("time")
        }
        // Each creation starts unticked, so the confirm button needs a fresh tick after onCreate.
        agreed = false
    }

    /**
     * Declared after onCreate but initialised at construction, before onCreate runs, so the value
     * assigned there is not overwritten.
     */
    private var time: String? = null

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        val tvOne = holder.findView<TextView>(R.id.context)
        // This id resolves through the com.peldalor.video.mi R class, unlike the other views here,
        // which use this module's R.
        val tvTwo = holder.findView<TextView>(com.peldalor.video.mi.R.id.tv_2)
        val tvMsg = holder.findView<TextView>(R.id.tv_msg)
        val tvMsg2 = holder.findView<TextView>(R.id.tv_msg2)
        val ivCheck = holder.findView<ImageView>(R.id.iv_check)
        val ibOk = holder.findView<Button>(R.id.ib_ok)

        // The tab listeners keep exactly one of these two panes visible: tvOne shows sv_ys and
        // tvTwo shows sv_zc.
        val svYs = holder.findView<ScrollView>(R.id.sv_ys)
        val svZc = holder.findView<ScrollView>(R.id.sv_zc)

        // The agreement text is a literal rather than a string resource, so it is not localised
        // and any wording change means editing this string.
        tvMsg.text = "（注：协议中加粗条款请您重点阅读，如有不理解地方请与客服联系）\n" +
                "1．概述  本协议是用户与示例星辰科技集团及其关联企业之间的法律协议。  " +
                "关联企业”是指现在或将来与示例星辰科技集团构成“一方控制、共同控制另一方或对另一方施加重大影响，以及两方或两方以上同受一方控制、共同控制或重大影响”的关系的企业。（以下简称示例星辰）  " +
                "“用户”是指愿意接受或实际上已经接受示例星辰提供的产品和服务的个人。  " +
                "此份协议是用户接受示例星辰产品和服务时适用的通用条款。因此，请您在注册成为示例星辰用户前或接受示例星辰的产品和服务之前，详细地阅读本用户协议的所有内容。  " +
                "用户了解并同意：只要用户打开并使用示例星辰的应用程序，即表示用户就已接受了本用户协议及示例星辰公布的各项服务规则（包括但不限于示例星辰在单项产品和服务中所发布的公告、规则等），并愿意受其约束。如果发生纠纷，用户不得以未仔细阅读为由进行抗辩。  " +
                "用户了解并同意：随着经营情况的变化，示例星辰有权随时更改本用户协议及相关服务规则。修改本用户协议时，示例星辰将于相关页面公告修改的事实，有权不对用户进行个别通知。用户应该在每次登录示例星辰的应用程序前查询示例星辰官方网站的相关公告，以了解本用户协议及其他服务规则的变化。若用户不同意本用户协议或相关服务规则，或者不同意示例星辰做出的修改，用户可以主动停止使用示例星辰提供的产品和服务，如果在示例星辰修改协议或服务规则后，用户仍继续使用示例星辰提供的产品和服务，即表示用户同意示例星辰对本用户协议及相关服务规则所做的所有修改。由于用户在用户协议变更后因未熟悉公告规定而引起的损失，示例星辰将不会承担任何责任。\n" +
                "2．知识产权和所有权声明  示例星辰提供的与产品和服务有关的全部信息、资料（包括文字、图片、音频、视频、多媒体资料）、技术（包括相关的软件）的著作权、专利权、商标、商业秘密、其他知识产权、所有权或其他权利，均为示例星辰或其权利人所有，除非事先获得示例星辰或其权利人的合法授权，用户不得对任何该信息、资料（包括文字、图片、音频、视频、多媒体资料）、软件、产品和服务进行修改、拷贝、散布、传送、展示、 执行、复制、发行、授权、制作衍生著作、移转或销售。如用户未遵守本条款的上述规定，在不损害其他权利的情况下，示例星辰可立即终止向用户提供产品和服务，用户必须销毁任何已经获得的上述信息、资料、软件或产品。示例星辰拥有用户在使用示例星辰软件过程中或用户在接受示例星辰的服务过程中所产生的任何数据信息（包括但不限于账号资料、应用程序数据及系统衍生数据等）的所有权。用户仅有权依据用户协议及有关软件规则使用上述数据和信息。   " +
                "用户已经了解并同意：在示例星辰提供的所有服务器上的数据（包括但不限于虚拟物品等）全部归“示例星辰所有。在不影响用户正常接受服务的情况下，示例星辰有权决定保留或不保留服务器上的全部或部分数据。\n" +
                "3．账号及密码  用户承诺以其真实身份注册示例星辰账号，并保证所提供的个人身份资料信息真实、完整、有效，依据法律规定和本协议约定对所提供的信息承担相应的法律责任。用户以其真实身份注册完美通行证后，需要修改所提供的个人身份资料信息的，示例星辰应当及时、有效地为其提供该项服务。  " +
                "示例星辰有权审查用户注册所提供的身份信息是否真实、有效，并应积极地采取技术与管理等合理措施保障用户账号的安全、有效；用户有义务妥善保管其账号及密码，并正确、安全地使用其账号及密码。任何一方未尽上述义务导致账号密码遗失、账号被盗等情形而给用户和他人的民事权利造成损害的，应当承担由此产生的法律责任。  " +
                "您的账户仅限您本人使用，在没有经过示例星辰允许并登记的情况下，用户不得对账户使用权进行买卖、赠与、交换、继承或任何其它形式的交易。用户不得将账号、密码、账号的身份信息等泄漏或提供给他人知悉，也不得出借或分享他人使用。当您的账号遭到未经授权的使用时，您应当立即通知我方平台，否则未经授权的使用行为视为您本人行为，您将自行承担所有由此导致的损失及后果。  " +
                "示例星辰在此声明：请勿购买非官方渠道的会员商品以及其他内购项目，如您于任何未经本公司授权的渠道获得并使用产品，我司有权暂时冻结并采取后续处理措施，包括但不限于封号、禁止登陆等，并且任何可能引发的纠纷或风险均由您自行承担。\n" +
                "4．用户的权利  用户可以根据本用户协议以及示例星辰公布的其他规则来接受示例星辰提供的产品和服务。  " +
                "用户有权在接受示例星辰提供的产品和服务的期间监督示例星辰及示例星辰的工作人员是否按照示例星辰所公布的标准向用户提供产品和服务，也可以随时向示例星辰提出与示例星辰的产品和服务有关意见和建议。  " +
                "用户在拥有合法的账号下，可以在示例星辰的服务器上传使用服务所必需的信息，但信息中不得含有如下内容：\n" +
                "   （1）侵犯任何第三者的知识产权、版权或公众/私人权利；\n" +
                "   （2）违反任何法律或善良风俗；\n" +
                "   （3）包含任何毁谤他人、性骚扰、种族歧视，或对未成年人有不良影响的内容；\n" +
                "   （4）包含病毒、木马程序、定时炸弹等可能对示例星辰或任何人的计算机系统造成伤害或影响其稳定性的内容。  " +
                "示例星辰有权依照上传内容的严重性采取任何动作，包括但不限于根据第三方提出的权利主张屏蔽或删除用户上传的信息。  " +
                "用户特此授权示例星辰免费使用用户上传的任何内容。  " +
                "如果用户不同意本用户协议或对示例星辰作的修改有异议，或对示例星辰所提供产品和服务不满意，用户可以随时停止使用示例星辰的产品和服务。如果用户选择停止使用示例星辰的产品和服务，则示例星辰不再对用户承担任何义务和责任。\n" +
                "5．用户的义务  用户需自行配备注册和使用网络所需的各项计算机、移动设备及网络设备，并自行负担上网所需的各项费用。  " +
                "用户同意遵守示例星辰网站和客服中心(FAQ)各项条款，用户应每周查看示例星辰官方网站公布的各项条款，该各项规范也是本合约的有效组成，与本合约具有同等效力。  " +
                "用户在使用示例星辰产品和接受示例星辰服务的过程中，应当遵循以下原则：\n" +
                "   （1）遵守中华人民共和国有关的法律和法规；\n" +
                "   （2）不得为任何非法目的而使用服务系统；\n" +
                "   （3）遵守所有与服务有关的网络协议、规定和程序；\n" +
                "   （4）不得对包括但不仅限于示例星辰的网站及提供的软件进行修改，还原工程(Reverse Engineering)，译码(Decompile)，反向组译(Disassemble)、复制(copy)或散布(distribute)；\n" +
                "   （5）不得采取任何可能影响示例星辰的网络服务的非正常使用行为（包括但不限于损害、攻击服务器或使服务器过度负荷等）；\n" +
                "   （6）不得通过第三方软件或在第三方软件的辅助下使用示例星辰的产品或接受示例星辰的服务；\n" +
                "   （7）未经示例星辰书面许可，不得使用示例星辰任何知识产权，来创造或提供相同或类似的应用程序或网络服务。  " +
                "用户同意，用户于使用软件过程中的任何充值和购买行为一经作出，不得进行退换。\n" +
                "6．网络服务中断  发生下列情形之一时，即使未经通知，示例星辰有权中断所提供的网络服务，并不需要向用户承担任何责任：\n" +
                "   （1）定期对有关的网站服务器或应用程序服务器及其他网络设备或所提供的产品和网络服务的相关官方网站进行必要的维护、保养及施工；用户可以到示例星辰官方网站公告中查询每日停机维护时间；\n" +
                "   （2）根据示例星辰的判断，随时对有关的网站服务器或应用程序服务器及其他网络设备或所提供的产品和网络服务的相关官方网站进行必要的维护、保养及施工； \n" +
                "   （3）因示例星辰的合作方或电信网络系统软硬件设备的故障、失灵或人为操作的疏失；\n" +
                "   （4）他人侵入示例星辰的网络，篡改、删改或伪造、编造网站数据，或实施了任何影响示例星辰计算机系统正常运行的行为； \n" +
                "   （5）不可抗力原因；\n" +
                "   （6）由于相关机构基于法律或法定程序的要求；\n" +
                "   （7）其他基于法律或国家政策的规定。\n" +
                "7．终止网络服务  用户或示例星辰可随时根据实际情况终止网络服务，示例星辰不需对任何用户或第三人负责而随时终止网络服务\n" +
                "8．隐私保护  保护用户的隐私是示例星辰的一项基本政策。适用于用户的隐私管理规则以示例星辰官方网站公布的隐私政策为准。\n" +
                "9．违约责任  用户同意保障和维护示例星辰及其他用户的利益，如因用户违反有关法律、法规或本用户协议项下的任何条款而给示例星辰或任何其他第三人造成损失，用户同意承担由此造成的损害赔偿责任。   " +
                "用户同意补偿示例星辰的母公司、子公司、关系企业、受雇人、及一切相关人员，因用户违反相关法律法规或本用户协议所产生之一切损害及责任。\n" +
                "10．免责声明  在法律允许的最大范围内，示例星辰不会对用户提供任何保证，不论是明示的或默示的，包括但不限于适销性、适用性、可靠性、准确性、完整性、无病毒以及无错误的任何默示保证和责任。   " +
                "另外，在适用法律允许的最大范围内，示例星辰并不担保示例星辰所提供的产品和服务一定能满足用户的要求，也不担保提供的服务不会被中断，并且对产品和服务的及时性，安全性，出错发生，以及信息是否能准确，及时，顺利的传送均不作任何担保。   " +
                "在适用法律允许的最大范围内，示例星辰不就因用户使用示例星辰的产品和服务引起的，或在任何方面与示例星辰的产品和服务有关的任何意外的、非直接的、特殊的、或间接的损害或请求（包括但不限于因人身伤害、因隐私 泄漏、因未能履行包括诚信或合理谨慎在内的任何责任、因过失和因任何其他金钱上的损失或其他损失而造成的损害赔偿）承担任何责任。\n" +
                "11．法律管辖  本产品和服务相关规范的解释及适用，以及用户因使用示例星辰产品和服务而与示例星辰之间所产生的权利义务关系，应适用中华人民共和国法律（不含涉外民 事法律适用法或其他类似法规）。与本协议有关的一切争议，包括但不限于因本协议的签订或履行产生的争议、在本协议履行过程中产生的争议以及因本协议下产品 和服务所产生的争议，均应以示例星辰科技集团所在地法院为第一审管辖法院。此外，如果本用户协议的任何内容与法律相抵触，应以法律规定为准，同时示例星辰将重新解释或修改相关的条款，而本用户协议的其他部分将保持对用户的法律效力。\n" +
                "12．送达和通知  本用户协议项下所有的通知均可通过重要页面公告、微信公众号或短信等传送等方式进行；该等通知于发送之日视为已送达收件人。\n" +
                "13．其他规定  如本用户协议中的任何内容无论因何种原因完全或部分无效或不具有执行力，本用户协议的其余内容仍应有效并且对协议各方有约束力。  " +
                "本用户协议中的标题仅为方便而设，不具法律或契约效果。  " +
                "在法律允许的范围内，示例星辰享有对本协议条款的解释权。"

        // The privacy policy text is also inline. The layout, not this code, decides which pane
        // holds tv_msg and which holds tv_msg2.
        tvMsg2.text = "本应用尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，本应用会按照本隐私权政策的规定使用和披露您的个人信息。但本应用将以高度的勤勉、审慎义务对待这些信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本应用不会将这些信息对外披露或向第三方提供。本应用会不时更新本隐私权政策。 您在同意本应用服务使用协议之时，即视为您已经同意本隐私权政策全部内容。本隐私权政策属于本应用服务使用协议不可分割的一部分。 \n" +
                "\n" +
                "\n" +
                "1适用范围 \n" +
                "      (a) 在您注册本应用帐号时，您根据本应用要求提供的个人注册信息；\n" +
                "      (b) 在您使用本应用网络服务，或访问本应用平台网页时，本应用自动接收并记录的您的浏览器和计算机上的信息，包括但不限于您的IP地址、浏览器的类型、使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据；\n" +
                "      (c) 本应用通过合法途径从商业伙伴处取得的用户个人数据。\n" +
                "2您了解并同意，以下信息不适用本隐私权政策：\n" +
                "      (a) 您在使用本应用平台提供的搜索服务时输入的关键字信息；\n" +
                "      (b) 本应用收集到的您在本应用发布的有关信息数据，包括但不限于参与活动、成交信息及评价详情；\n" +
                "      (c) 违反法律规定或违反本应用规则行为及本应用已对您采取的措施。\n" +
                "\n" +
                "3信息使用 \n" +
                "       (a)本应用不会向任何无关第三方提供、出售、出租、分享或交易您的个人信息，除非事先得到您的许可，或该第三方和本应用（含本应用关联公司）单独或共同为您提供服务，且在该服务结束后，其将被禁止访问包括其以前能够访问的所有这些资料。\n" +
                "      (b) 本应用亦不允许任何第三方以任何手段收集、编辑、出售或者无偿传播您的个人信息。任何本应用平台用户如从事上述活动，一经发现，本应用有权立即终止与该用户的服务协议。\n" +
                "      (c) 为服务用户的目的，本应用可能通过使用您的个人信息，向您提供您感兴趣的信息，包括但不限于向您发出产品和服务信息，或者与本应用合作伙伴共享信息以便他们向您发送有关其产品和服务的信息（后者需要您的事先同意）。\n" +
                "\n" +
                "4信息披露 在如下情况下，本应用将依据您的个人意愿或法律的规定全部或部分的披露您的个人信息：\n" +
                "      (a) 经您事先同意，向第三方披露；\n" +
                "      (b)为提供您所要求的产品和服务，而必须和第三方分享您的个人信息；\n" +
                "      (c) 根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；\n" +
                "      (d) 如您出现违反中国有关法律、法规或者本应用服务协议或相关规则的情况，需要向第三方披露；\n" +
                "      (e) 如您是适格的知识产权投诉人并已提起投诉，应被投诉人要求，向被投诉人披露，以便双方处理可能的权利纠纷；\n" +
                "      (f) 在本应用平台上创建的某一交易中，如交易任何一方履行或部分履行了交易义务并提出信息披露请求的，本应用有权决定向该用户提供其交易对方的联络方式等必要信息，以促成交易的完成或纠纷的解决。\n" +
                "      (g) 其它本应用根据法律、法规或者网站政策认为合适的披露。\n" +
                "\n" +
                "5信息存储和交换 本应用收集的有关您的信息和资料将保存在本应用及（或）其关联公司的服务器上，这些信息和资料可能传送至您所在国家、地区或本应用收集信息和资料所在地的境外并在境外被访问、存储和展示。 Cookie的使用 \n" +
                "      (a) 在您未拒绝接受cookies的情况下，本应用会在您的计算机上设定或取用cookies ，以便您能登录或使用依赖于cookies的本应用平台服务或功能。本应用使用cookies可为您提供更加周到的个性化服务，包括推广服务。\n" +
                "      (b) 您有权选择接受或拒绝接受cookies。您可以通过修改浏览器设置的方式拒绝接受cookies。但如果您选择拒绝接受cookies，则您可能无法登录或使用依赖于cookies的本应用网络服务或功能。\n" +
                "      (c) 通过本应用所设cookies所取得的有关信息，将适用本政策。\n" +
                "\n" +
                "6信息安全 \n" +
                "      (a) 本应用帐号均有安全保护功能，请妥善保管您的用户名及密码信息。本应用将通过对用户密码进行加密等安全措施确保您的信息不丢失，不被滥用和变造。尽管有前述安全措施，但同时也请您注意在信息网络上不存在“完善的安全措施”。\n" +
                "      (b) 在使用本应用网络服务进行网上交易时，您不可避免的要向交易对方或潜在的交易对方披露自己的个人信息，如联络方式或者邮政地址。请您妥善保护自己的个人信息，仅在必要的情形下向他人提供。如您发现自己的个人信息泄密，尤其是本应用用户名及密码发生泄露，请您立即联络本应用客服，以便本应用采取相应措施。\n" +
                "\n" +
                "7.本隐私政策的更改\n" +
                "      (a)如果决定更改隐私政策，我们会在本政策中、本公司网站中以及我们认为适当的位置发布这些更改，以便您了解我们如何收集、使用您的个人信息，哪些人可以访问这些信息，以及在什么情况下我们会透露这些信息。\n" +
                "      (b)本公司保留随时修改本政策的权利，因此请经常查看。如对本政策作出重大更改，本公司会通过网站通知的形式告知。"

        // Shows sv_ys, hides sv_zc, and colours tvOne with txt_xyzc_sel and tvTwo with
        // txt_xyzc_nor. requireContext() throws if the fragment is no longer attached when the
        // click arrives.
        tvOne.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                svYs.visibility = View.VISIBLE
                svZc.visibility = View.GONE
                tvOne.setTextColor(ContextCompat.getColor(requireContext(), R.color.txt_xyzc_sel))
                tvTwo.setTextColor(ContextCompat.getColor(requireContext(), R.color.txt_xyzc_nor))
            }
        })
        // Mirror of the tvOne listener: it swaps which pane is visible and which label gets the
        // selected colour.
        tvTwo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                svYs.visibility = View.GONE
                svZc.visibility = View.VISIBLE
                tvOne.setTextColor(ContextCompat.getColor(requireContext(), R.color.txt_xyzc_nor))
                tvTwo.setTextColor(ContextCompat.getColor(requireContext(), R.color.txt_xyzc_sel))
            }
        })

        ivCheck.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Toggle: from false a tap sets true and shows the btn_welcome_check_sel image
                // with the btn_welcome_xyzc background. A second tap returns to false and the _nor
                // pair, so the images always match agreed.
                agreed = !agreed
                if (agreed) {
                    ivCheck.setImageResource(R.drawable.btn_welcome_check_sel)
                    ibOk.setBackgroundResource(R.drawable.btn_welcome_xyzc)
                } else {
                    ivCheck.setImageResource(R.drawable.btn_welcome_check_nor)
                    ibOk.setBackgroundResource(R.drawable.btn_welcome_xyzc_nor)
                }
            }
        })

        ibOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The callback runs before dismiss(), so it fires while the dialog is still
                // showing. When agreed is false, nothing is called and the dialog stays open.
                if (agreed) {
                    onClickFinish?.onComplete()
                    dismiss()
                } else {
                    // Shows a short toast asking the user to agree, and the dialog stays open.
                    ToastUtils.showShortFormatNow("请同意条款。。。")
                }

            }

        })

        // This runs after the listeners are set because callOnClick only triggers a listener that
        // is already attached, so moved earlier the tab switch would not happen. getInt returns -1
        // when no "type" was given, and a null arguments makes the comparison false, so only type
        // 0 changes the starting tab.
        if (arguments?.getInt("type", -1) == 0) {
            tvTwo.callOnClick()
        }
    }

    /**
     * Replaces any earlier callback. The confirm listener reads the field at press time, so a
     * callback set after bindView still applies to later presses.
     */
    fun setOnClickFinish(mOnClickFinish: VoidCallback?) {
        this.onClickFinish = mOnClickFinish
    }

    override fun onDestroyView() {
        // Only defers to the base class: no view references or listeners are cleared here.
        super.onDestroyView()
    }


}
