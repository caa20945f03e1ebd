/*
 * Registers the mod's items and its single creative tab through deferred registers. The
 * constructor attaches these registers, a common config, a capability type, two event handler
 * classes and network setup to the Forge buses. The static fields hold registry handles that other
 * code reads through get() once registration has run, and the tab's contents lambda reads them the
 * same way.
 */
package com.obvefen.animalcare;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(AnimalCare.MOD_ID)
public final class AnimalCare {
    public static final String MOD_ID = "animalcare";
    /**
     * Namespaced under MOD_ID, so its full id is animalcare:care_data.
     */
    public static final ResourceLocation CARE_DATA = new ResourceLocation(MOD_ID, "care_data");

    /**
     * This field must stay declared above every RegistryObject field. Static fields initialize in
     * text order, so the register calls below, including the ones inside trainingSupplement, would
     * otherwise find ITEMS still null.
     */
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);

    /**
     * Entries reach the game only once this register is attached to the mod bus in the
     * constructor.
     */
    private static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, MOD_ID);

    /**
     * Each RegistryObject is a handle whose get() works only after the registry events have run.
     * The supplier lambdas run at that point, not at class load.
     */
    public static final RegistryObject<Item> GROOMING_BRUSH = ITEMS.register("grooming_brush", () -> new Item(new Item.Properties().m_41503_(192)));
    public static final RegistryObject<Item> THERMOMETER = ITEMS.register("thermometer", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> VETERINARY_TONIC = ITEMS.register("veterinary_tonic", () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> ANTIBIOTIC = ITEMS.register("antibiotic", () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> DEWORMER = ITEMS.register("dewormer", () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> EVERLASTING_SERUM = ITEMS.register("everlasting_serum", () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> SPAY_NEUTER_KIT = ITEMS.register("spay_neuter_kit", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TRAINING_JOURNAL = ITEMS.register("training_journal", () -> new Item(new Item.Properties().m_41487_(1)));
    /**
     * The seven supplements share one properties set through trainingSupplement, so editing it
     * there changes all seven.
     */
    public static final RegistryObject<Item> GROUNDWORK_SUPPLEMENT = trainingSupplement("groundwork_supplement");
    public static final RegistryObject<Item> FEAR_TOLERANCE_SUPPLEMENT = trainingSupplement("fear_tolerance_supplement");
    public static final RegistryObject<Item> COW_PONY_SUPPLEMENT = trainingSupplement("cow_pony_supplement");
    public static final RegistryObject<Item> SPEED_SUPPLEMENT = trainingSupplement("speed_supplement");
    public static final RegistryObject<Item> STRENGTH_SUPPLEMENT = trainingSupplement("strength_supplement");
    public static final RegistryObject<Item> JUMP_SUPPLEMENT = trainingSupplement("jump_supplement");
    public static final RegistryObject<Item> ENDURANCE_SUPPLEMENT = trainingSupplement("endurance_supplement");
    public static final RegistryObject<Item> WAGON_REINS = ITEMS.register("wagon_reins", () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CreativeModeTab> ANIMAL_CARE_TAB = CREATIVE_TABS.register("animal_care", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.animalcare"))
            .m_257737_(() -> new ItemStack(TRAINING_JOURNAL.get()))
            .m_257501_((parameters, output) -> {
                // This lambda runs when the tab's contents are built, after the items exist, which
                // is why get() can be called here. Each of the sixteen registered items is added
                // once, and call order sets display order. That is why wagon reins sit before the
                // supplements even though they are registered last.
                output.m_246326_(GROOMING_BRUSH.get());
                output.m_246326_(THERMOMETER.get());
                output.m_246326_(VETERINARY_TONIC.get());
                output.m_246326_(ANTIBIOTIC.get());
                output.m_246326_(DEWORMER.get());
                output.m_246326_(EVERLASTING_SERUM.get());
                output.m_246326_(SPAY_NEUTER_KIT.get());
                output.m_246326_(TRAINING_JOURNAL.get());
                output.m_246326_(WAGON_REINS.get());
                output.m_246326_(GROUNDWORK_SUPPLEMENT.get());
                output.m_246326_(FEAR_TOLERANCE_SUPPLEMENT.get());
                output.m_246326_(COW_PONY_SUPPLEMENT.get());
                output.m_246326_(SPEED_SUPPLEMENT.get());
                output.m_246326_(STRENGTH_SUPPLEMENT.get());
                output.m_246326_(JUMP_SUPPLEMENT.get());
                output.m_246326_(ENDURANCE_SUPPLEMENT.get());
            })
            .m_257652_());

    /**
     * Registers a supplement under the given name. The name must not repeat an id already
     * registered in ITEMS, or DeferredRegister rejects it.
     */
    private static RegistryObject<Item> trainingSupplement(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));
    }

    /**
     * Runs once at mod load. Both deferred registers have to be attached to the mod bus here,
     * before the registry events fire, or none of the static handles ever resolve.
     */
    public AnimalCare() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(modBus);
        CREATIVE_TABS.register(modBus);
        // The config is stored in animalcare-common.toml. AnimalCareConfig getters return values
        // only after this file has loaded.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, AnimalCareConfig.SPEC, "animalcare-common.toml");
        modBus.addListener(this::registerCapabilities);
        // Passing classes rather than instances registers their static handler methods on the game
        // bus.
        MinecraftForge.EVENT_BUS.register(CareEvents.class);
        MinecraftForge.EVENT_BUS.register(TrainingEvents.class);
        TrainingNetwork.register();
    }

    /**
     * Fires on the mod bus during loading and makes CareData known as a capability type.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.register(CareData.class);
    }
}
