/*
 * Sets up the app process: it forces a Spanish locale, starts Firebase and builds the Koin
 * dependency graph that the screens resolve their view models, use cases and data sources from.
 * The system calls attachBaseContext first, which wraps the base context with Spanish resources.
 * Then onCreate finishes the locale setup, publishes the static application reference, initializes
 * Firebase and starts Koin with the single module from buildDataModule. Singles in that module are
 * created lazily on first request and kept for the process lifetime. Factories give a new instance
 * on every resolution, and view models are kept per owner. Every Room-backed source shares one
 * database built while the module is assembled.
 */
package com.calladex.kirby

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import androidx.room.Room
import com.calladex.kirby.framework.remote.CompanyHeaderInterceptor
import com.calladex.kirby.framework.room.AppDatabase
import com.calladex.kirby.framework.room.CartRoomLocalSource
import com.calladex.kirby.framework.room.NotificationRoomLocalSource
import com.calladex.kirby.view.centers.CentersViewModel
import com.calladex.kirby.view.change_password.ChangePasswordViewModel
import com.calladex.kirby.view.contact.ContactViewModel
import com.calladex.kirby.view.draw.DrawViewModel
import com.calladex.kirby.view.dropout.DropOutViewModel
import com.calladex.kirby.view.folletos.FolletosViewModel
import com.calladex.kirby.view.login_client.ForgotViewModel
import com.calladex.kirby.view.login_client.LoginViewModel
import com.calladex.kirby.view.main.HomeViewModel
import com.calladex.kirby.view.main.MainViewModel
import com.calladex.kirby.view.more.MoreViewModel
import com.calladex.kirby.view.onboarding.OnboardingStep2ViewModel
import com.calladex.kirby.view.onboarding.OnboardingViewModel
import com.calladex.kirby.view.profile.CardViewModel
import com.calladex.kirby.view.profile.ProfileClientViewModel
import com.calladex.kirby.view.recipes.RecipesViewModel
import com.calladex.kirby.view.shoppingList.ShoppingListViewModel
import com.calladex.kirby.view.shoppingList.shoppingListDetail.ShoppingListDetailViewModel
import com.calladex.kirby.view.splash.SplashViewModel
import com.calladex.kirby.view.ticket.TicketViewModel
import com.calladex.kirby.view.ticket.ticketDetail.TicketDetailViewModel
import com.calladex.shopperassistant.data.repository.CenterRepository
import com.calladex.shopperassistant.data.repository.RecipeRepository
import com.calladex.shopperassistant.data.repository.ShoppingListRepository
import com.calladex.shopperassistant.data.repository.TicketRepository
import com.calladex.shopperassistant.data.repository.local.CenterMemoryLocalSource
import com.calladex.shopperassistant.data.repository.local.ClientMemoryLocalSource
import com.calladex.shopperassistant.data.repository.local.ProductMemoryLocalSource
import com.calladex.shopperassistant.data.repository.local.ShoppingListMemoryLocalSource
import com.calladex.shopperassistant.data.repository.local.TicketMemoryLocalSource
import com.calladex.shopperassistant.data.repository.remote.PublicShopperAssistantService
import com.calladex.shopperassistant.data.repository.remote.RemoteService
import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.data.repository.remote.TokenRefresher
import com.calladex.shopperassistant.data.repository.remote.TokenRefresherImpl
import com.calladex.shopperassistant.data.utils.secureStorage.SecureStorage
import com.calladex.shopperassistant.data.utils.secureStorage.SecureStorageImpl
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.ApplicationStorage
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.service.CouponService
import com.calladex.shopperassistant.domain.service.DeviceReader
import com.calladex.shopperassistant.domain.service.DrawService
import com.calladex.shopperassistant.domain.service.FileStorage
import com.calladex.shopperassistant.domain.service.FolletoService
import com.calladex.shopperassistant.domain.service.LanguageManager
import com.calladex.shopperassistant.domain.service.NotificationService
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.service.RecipeService
import com.calladex.shopperassistant.domain.service.ShoppingListService
import com.calladex.shopperassistant.domain.service.TicketService
import com.calladex.shopperassistant.domain.service.VersionReader
import com.calladex.shopperassistant.domain.service.sources.CartLocalSource
import com.calladex.shopperassistant.domain.service.sources.CategoriesLocalSource
import com.calladex.shopperassistant.domain.service.sources.CenterLocalSource
import com.calladex.shopperassistant.domain.service.sources.ClientLocalSource
import com.calladex.shopperassistant.domain.service.sources.CouponsLocalSource
import com.calladex.shopperassistant.domain.service.sources.DrawLocalSource
import com.calladex.shopperassistant.domain.service.sources.FolletoLocalSource
import com.calladex.shopperassistant.domain.service.sources.ProductsLocalSource
import com.calladex.shopperassistant.domain.service.sources.RecipeLocalSource
import com.calladex.shopperassistant.domain.service.sources.ShoppingListLocalSource
import com.calladex.shopperassistant.domain.service.sources.TicketLocalSource
import com.calladex.shopperassistant.domain.usecase.ChangeLanguage
import com.calladex.shopperassistant.domain.usecase.cart.CreateNewCart
import com.calladex.shopperassistant.domain.usecase.cart.GetAllCarts
import com.calladex.shopperassistant.domain.usecase.cart.GetCartWithDetailedProductClientCoupons
import com.calladex.shopperassistant.domain.usecase.cart.GetCartWithDetailedProductsAndClient
import com.calladex.shopperassistant.domain.usecase.cart.HasNewMessages
import com.calladex.shopperassistant.domain.usecase.cart.MergeOrdersWithChatNotification
import com.calladex.shopperassistant.domain.usecase.coupons.GetAllCompanyCoupons
import com.calladex.shopperassistant.domain.usecase.draw.GetAllDraw
import com.calladex.shopperassistant.domain.usecase.draw.GetDraw
import com.calladex.shopperassistant.domain.usecase.draw.ParticipateDraw
import com.calladex.shopperassistant.domain.usecase.login.DropOut
import com.calladex.shopperassistant.domain.usecase.login.ForgotPassword
import com.calladex.shopperassistant.domain.usecase.login.IsUserClientLogged
import com.calladex.shopperassistant.domain.usecase.login.LoginClient
import com.calladex.shopperassistant.domain.usecase.login.RegisterMemberClient
import com.calladex.shopperassistant.domain.usecase.login.RegisterOrActivateNoMemberClient
import com.calladex.shopperassistant.domain.usecase.login.Logout
import com.calladex.shopperassistant.domain.usecase.product.AddProductCart
import com.calladex.shopperassistant.domain.usecase.product.CheckProductCart
import com.calladex.shopperassistant.domain.usecase.product.GetAllProductsWithCategoryRaw
import com.calladex.shopperassistant.domain.usecase.product.GetCachedRandomProducts
import com.calladex.shopperassistant.domain.usecase.product.GetCategoryProduct
import com.calladex.shopperassistant.domain.usecase.product.GetProductDetail
import com.calladex.shopperassistant.domain.usecase.product.RemoveProductCart
import com.calladex.shopperassistant.domain.usecase.product.SearchProduct
import com.calladex.shopperassistant.domain.usecase.product.SetCommentProductCart
import com.calladex.shopperassistant.domain.usecase.product.SetObservationCart
import com.calladex.shopperassistant.domain.usecase.product.SetQuantityProductCart
import com.calladex.shopperassistant.domain.usecase.product.SetRealWeightProductCart
import com.calladex.shopperassistant.domain.usecase.shoppingList.CreateShoppingList
import com.calladex.shopperassistant.domain.usecase.shoppingList.DeleteShoppingList
import com.calladex.shopperassistant.domain.usecase.shoppingList.GetAllShoppingLists
import com.calladex.shopperassistant.domain.usecase.shoppingList.GetShoppingListDetail
import com.calladex.shopperassistant.domain.usecase.shoppingList.UpdateShoppingList
import com.calladex.shopperassistant.domain.usecase.ticket.GetAllTickets
import com.calladex.shopperassistant.domain.usecase.ticket.GetTicketDetail
import com.google.firebase.FirebaseApp
import com.google.firebase.functions.FirebaseFunctions
import com.torvevel.common.framework.Language
import com.torvevel.common.view.cart.ShoppingCartViewModel
import com.torvevel.common.view.cart.detail.CartDetailViewModel
import com.torvevel.common.view.cart.list.CartsClientViewModel
import com.torvevel.common.view.cart.pack.PackViewModel
import com.torvevel.common.view.cart.products.FiltersViewModel
import com.torvevel.common.view.cart.products.ProductSelectionViewModel
import com.torvevel.common.view.cart.summary.SummaryCartViewModel
import com.torvevel.common.view.chat.ChatViewModel
import com.torvevel.common.view.coupons.CouponsViewModel
import com.torvevel.common.view.newcart.NewCartViewModel
import com.torvevel.common.view.util.ErrorTypeToStringifier
import com.torvevel.common.view.util.ImageLoader
import com.yariksoffice.lingver.Lingver
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Extends MultiDexApplication, and attachBaseContext also calls MultiDex.install. Secondary dex
 * files are therefore loaded before onCreate and before any class they hold is touched.
 */
class KirbyApplication : MultiDexApplication() {

	companion object {
		/**
		 * Process-wide handle on the running Application, assigned in onCreate. It is lateinit, so
		 * reading it before onCreate has run throws UninitializedPropertyAccessException rather
		 * than returning null.
		 */
		lateinit var application: Application
	}

	/**
	 * The order matters here. The locale is set up first so that strings resolved later use
	 * Spanish. The static reference is set before Koin starts, so any definition that reads it at
	 * resolution time finds it assigned. Firebase is initialized before Koin, so services resolved
	 * from the graph can use Firebase.
	 */
	override fun onCreate() {
		super.onCreate()
		// Lingver is initialized with "es" as its default language, so the app starts in Spanish
		// when no other language has been stored.
		Lingver.init(this, "es")
		// Applies the "es" locale to the application's own resources as well. attachBaseContext
		// only affected the base context it wrapped.
		Language.updateResources(
			this,
			"es"
		)
		application = this
		// FirebaseApp must be initialized before FirebaseFunctions.getInstance(), which needs the
		// default app. The returned instance is discarded here.
		FirebaseApp.initializeApp(this)
		FirebaseFunctions.getInstance()
		// Building the module runs its whole declaration block now, including the Room database
		// builder, before Koin is started.
		val dataModule = buildDataModule()

		// startKoin may run only once per process; a second call throws
		// KoinAppAlreadyStartedException. androidContext registers this application, which
		// androidApplication() calls inside definitions depend on. Logging is limited to errors.
		startKoin {
			androidLogger(Level.ERROR)
			androidContext(this@KirbyApplication)
			modules(
				listOf(
					dataModule
				)
			)
		}
	}

	/**
	 * Assembles every binding into one Koin module. Nothing is instantiated here except the Room
	 * database. Each definition runs only when get() or an injection first asks for its type, so
	 * the order of declarations does not affect resolution. The named definitions passed as
	 * definition = are Koin Definition lambdas for the declared type. Each type should be bound
	 * once, because a second binding of the same type conflicts with the first.
	 */
	private fun buildDataModule(): Module {
		return module {

			// Bound as a factory, so every injection point gets a new VersionReader.
			factory<VersionReader>(definition = VersionReaderFactory)

			factory<FileStorage>(definition = FileStorageFactory)

			factory<LanguageManager>(definition = LanguageManagerFactory)

			// Single, created on first request with the Application from androidApplication(). It
			// therefore works only after androidContext has been set in startKoin.
			single<SecureStorage> { SecureStorageImpl(androidApplication()) }
			// ApplicationStorage is a factory, but any dependency it resolves that is bound as
			// single, such as SecureStorage, is still the shared instance.
			factory<ApplicationStorage>(definition = ApplicationStorageFactory)

			// Local sources like this one are singles. Whatever state one holds is shared by all
			// consumers and lives until the process dies.
			single<RecipeLocalSource>(definition = RecipeLocalSourceFactory)

			single<DrawLocalSource>(definition = DrawLocalSourceDefinition)

			factory<FolletoService>(definition = FolletoServiceDefinition)
			// The folleto service is a factory while its local source is a single. New service
			// instances resolving this source therefore all see the same one.
			single<FolletoLocalSource>(definition = FolletoLocalSourceSingle)
			factory<ImageLoader>(definition = ImageLoaderFactory)
			factory<ChangeLanguage>(definition = ChangeLanguageFactory)

			factory<DeviceReader>(definition = DeviceReaderFactory)

			factory<ChatService>(definition = ChatServiceFactory)

			factory<LoginClient>(definition = LoginClientFactory)
			factory<SetCommentProductCart>(definition = SetCommentProductCartFactory)
			factory<SetRealWeightProductCart>(definition = SetRealWeightProductCartFactory)
			factory<GetCategoryProduct>(definition = GetCategoryProductFactory)
			factory<GetCartWithDetailedProductClientCoupons>(definition = GetCartWithDetailedProductClientCouponsFactory)
			// View model definitions give one instance per ViewModelStoreOwner, and that instance
			// survives configuration changes of the owning screen.
			viewModel<LoginViewModel>(definition = LoginViewModelFactory)
			viewModel<MoreViewModel>(definition = MoreViewModelFactory)
			viewModel<CentersViewModel>(definition = CentersViewModelFactory)
			viewModel<CartDetailViewModel>(definition = CartDetailViewModelFactory)
			viewModel<ContactViewModel>(definition = ContactViewModelFactory)
			viewModel<ForgotViewModel>(definition = ForgotViewModelFactory)
			viewModel<FolletosViewModel>(definition = FolletosViewModelFactory)
			viewModel<NewCartViewModel>(definition = NewCartViewModelFactory)
			viewModel<PackViewModel>(definition = PackViewModelFactory)
			viewModel<ProductSelectionViewModel>(definition = ProductSelectionViewModelFactory)
			viewModel<FiltersViewModel>(definition = FiltersViewModelFactory)
			viewModel<ChatViewModel>(definition = ChatViewModelFactory)
			factory<HasNewMessages>(definition = HasNewMessagesFactory)

			// The public API service is built once on first request and then reused by every
			// consumer.
			single<PublicShopperAssistantService>(definition = PublicServiceFactory)

			// Both get() calls resolve by the constructor's parameter types, so a binding for each
			// must exist in this module. BuildConfig.APP_ID comes from the build configuration.
			single<TokenRefresher> { TokenRefresherImpl(get(), get(), BuildConfig.APP_ID) }

			// The authenticated service is created once, on first request, from
			// BuildConfig.API_URL and "2.3". The two get() arguments are resolved from this
			// module, and a CompanyHeaderInterceptor is attached to the client. Every consumer
			// then shares that one client.
			single<ShopperAssistantService> {
				RemoteService(BuildConfig.API_URL, "2.3").getService(get(), get(), CompanyHeaderInterceptor())
			}

			// Built eagerly while the module block runs, using the application context of this
			// class, and captured by the definitions below. All Room-backed sources therefore
			// share one database object. If the schema version changes without a migration,
			// fallbackToDestructiveMigration drops and recreates the tables, so stored carts and
			// notifications are lost.
			val database =
				Room.databaseBuilder(applicationContext, AppDatabase::class.java, "database-name")
					.fallbackToDestructiveMigration()
					.build()


			// Factory: each resolution wraps a new NotificationRoomLocalSource around the same
			// shared database instance.
			factory<NotificationService> { NotificationRoomLocalSource(database) }

			// Single, so products cached by one consumer are seen by all. CategoriesLocalSource
			// resolves to this same object through a cast. If ProductsLocalSource were ever bound
			// to another class, resolving categories would throw ClassCastException.
			single<ProductsLocalSource> { ProductMemoryLocalSource() }

			// The same in-memory source serves products and categories.
			single<CategoriesLocalSource> { get<ProductsLocalSource>() as ProductMemoryLocalSource }
			// Carts are stored in the shared Room database, unlike the memory sources, which keep
			// data only for the current process.
			single<CartLocalSource> { CartRoomLocalSource(database) }

			single<CenterLocalSource> { CenterMemoryLocalSource() }

			// The three constructor arguments are resolved by type when CenterService is first
			// requested. The repository then keeps those same instances for the rest of the
			// process.
			single<CenterService> { CenterRepository(get(), get(), get()) }

			single<ClientLocalSource> { ClientMemoryLocalSource() }

			single<ShoppingListLocalSource> { ShoppingListMemoryLocalSource() }
			// Same pattern as the center repository: a single whose three dependencies are fixed
			// at first request. It pairs with the single in-memory ShoppingListLocalSource above.
			single<ShoppingListService> { ShoppingListRepository(get(), get(), get()) }

			single<TicketLocalSource> { TicketMemoryLocalSource() }

			single<TicketService> { TicketRepository(get(), get(), get()) }

			single<RecipeService> { RecipeRepository(get(), get()) }

			// The bound type is inferred from the constructor call, so consumers must request
			// IsUserClientLogged itself.
			factory { IsUserClientLogged(get()) }

			factory { RegisterMemberClient(get()) }

			factory<RegisterOrActivateNoMemberClient>(definition = RegisterOrActivateNoMemberClientFactory)

			factory<GetCartWithDetailedProductsAndClient>(definition = GetCartWithDetailedProductsAndClientFactory)

			viewModel<ChangePasswordViewModel>(definition = ChangePasswordViewModelFactory)

			viewModel<DropOutViewModel>(definition = DropOutViewModelFactory)


			viewModel<CouponsViewModel>(definition = CouponsViewModelFactory)


			viewModel<ProfileClientViewModel>(definition = ProfileClientViewModelFactory)


			factory<MergeOrdersWithChatNotification>(definition = MergeOrdersWithChatNotificationFactory)


			factory<GetAllCarts>(definition = GetAllCartsFactory)


			factory<AddProductCart>(definition = AddProductCartFactory)

			factory<ParticipateDraw>(definition = ParticipateDrawFactory)

			viewModel<MainViewModel>(definition = MainViewModelFactory)

			viewModel<HomeViewModel>(definition = HomeViewModelFactory)

			factory<CheckProductCart>(definition = CheckProductCartFactory)

			factory<CouponService>(definition = CouponServiceDefinition)

			factory<GetAllCompanyCoupons>(definition = GetAllCompanyCouponsDefinition)

			viewModel<SummaryCartViewModel>(definition = SummaryCartViewModelDefinition)


			factory<SetQuantityProductCart>(definition = SetQuantityProductCartDefinition)


			factory<GetProductDetail>(definition = GetProductDetailDefinition)
			// View models from the shared common module are bound here alongside the app's own
			// ones. Their dependencies must therefore also be bound in this module.
			viewModel<ShoppingCartViewModel>(definition = ShoppingCartViewModelDefinition)

			viewModel<CardViewModel>(definition = CardViewModelDefinition)

			viewModel<RecipesViewModel>(definition = RecipesViewModelDefinition)

			viewModel<DrawViewModel>(definition = DrawViewModelDefinition)

			factory<GetAllDraw>(definition = GetAllDrawDefinition)

			factory<GetDraw>(definition = GetDrawDefinition)


			factory<CreateNewCart>(definition = CreateNewCartDefinition)
			factory<SearchProduct>(definition = SearchProductDefinition)

			factory<GetAllProductsWithCategoryRaw>(definition = GetAllProductsWithCategoryRawDefinition)
			single<CouponsLocalSource>(definition = CouponsLocalSourceDefinition)
			// Unlike the other use cases, this one is a single. One instance, with whatever fields
			// it holds, serves every caller for the process lifetime.
			single<GetCachedRandomProducts>(definition = GetCachedRandomProductsDefinition)
			factory<ErrorTypeToStringifier>(definition = ErrorTypeToStringifierDefinition)
			factory<Logout>(definition = LogoutDefinition)


			factory<SetObservationCart>(definition = SetObservationCartDefinition)


			factory<ForgotPassword>(definition = ForgotPasswordDefinition)


			factory<DropOut>(definition = DropOutDefinition)


			factory<RemoveProductCart>(definition = RemoveProductCartDefinition)


			viewModel<OnboardingViewModel>(definition = OnboardingViewModelDefinition)
			viewModel<OnboardingStep2ViewModel>(definition = OnboardingStep2ViewModelDefinition)
			viewModel<CartsClientViewModel>(definition = CartsClientViewModelDefinition)
			factory<GetAllShoppingLists>(definition = GetAllShoppingListsDefinition)

			factory<DeleteShoppingList>(definition = DeleteShoppingListDefinition)

			factory<CreateShoppingList>(definition = CreateShoppingListFactory)

			viewModel<ShoppingListViewModel>(definition = ShoppingListViewModelFactory)
			factory<GetShoppingListDetail>(definition = GetShoppingListDetailFactory)

			factory<UpdateShoppingList>(definition = UpdateShoppingListFactory)

			viewModel<ShoppingListDetailViewModel>(definition = ShoppingListDetailViewModelFactory)

			factory<GetAllTickets>(definition = GetAllTicketsFactory)

			viewModel<TicketViewModel>(definition = TicketViewModelFactory)

			factory<GetTicketDetail>(definition = GetTicketDetailFactory)

			viewModel<TicketDetailViewModel>(definition = TicketDetailViewModelFactory)


			//Splash
			viewModel<SplashViewModel>(definition = SplashViewModelFactory)



			// AccountService is a single, so every use case and view model that depends on it
			// shares one instance.
			single<AccountService>(definition = AccountServiceSingle)

			factory<ProductService>(definition = ProductServiceFactory)

			// CartService is a factory, so each consumer gets its own instance. Any singles it
			// depends on, such as CartLocalSource, are still shared.
			factory<CartService>(definition = CartServiceFactory)

			// Single; its dependencies are resolved once, when it is first requested, and then
			// kept for the process lifetime.
			single<DrawService>(definition = DrawServiceFactory)

		}
	}

	/**
	 * Runs before onCreate, so Lingver is not initialized yet. The base context is replaced with
	 * one carrying "es" resources, so Spanish applies from the very first context lookup.
	 * MultiDex.install runs after super so the base context is already attached.
	 */
	override fun attachBaseContext(base: Context) {
		super.attachBaseContext(Language.updateResources(base, "es"))
		MultiDex.install(this)
	}
}
